/*
 * Signals that a document could not be opened, keeping the cause.
 */
package com.daltevex.application.document

class OpenDocumentException(message: String?, cause: Throwable? = null) : Exception(message, cause)
