package com.daltevex.common.command

/**
 * Handle on a command that runs elsewhere; get() waits for it and returns its result.
 */
interface Future<R> {
    fun get(): R
}
