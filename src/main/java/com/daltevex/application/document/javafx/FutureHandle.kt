/*
 * Adapts a java.util.concurrent Future to the framework's Future; get() blocks until the result is
 * ready.
 */
package com.daltevex.application.document.javafx

import com.daltevex.common.command.Future

class FutureHandle<R>(private val future: java.util.concurrent.Future<R>) : Future<R> {
    override fun get(): R {
        return future.get()
    }
}
