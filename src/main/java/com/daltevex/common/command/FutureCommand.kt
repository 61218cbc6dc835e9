/*
 * Unit of work that returns a result, for runAsyncFuture.
 */
package com.daltevex.common.command

interface FutureCommand<R> {
    fun execute(): R
}
