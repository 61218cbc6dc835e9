/*
 * Unit of work with no result, run by the application's async helpers.
 */
package com.daltevex.common.command

interface Command {
    fun execute()
}
