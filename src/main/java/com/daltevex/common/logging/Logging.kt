/*
 * Process-wide singleton that logs any throwable, with its stack trace, at SEVERE level to the
 * "com.daltevex" logger.
 */
package com.daltevex.common.logging

import java.util.logging.Level
import java.util.logging.Logger

class Logging private constructor() {
    private val logger = Logger.getLogger("com.daltevex")

    fun process(t: Throwable) {
        logger.log(Level.SEVERE, t.toString(), t)
    }

    companion object {
        private val instance = Logging()

        @JvmStatic
        fun getInstance(): Logging {
            return instance
        }
    }
}
