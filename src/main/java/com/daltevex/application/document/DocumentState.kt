package com.daltevex.application.document

/**
 * What the application shows of a document besides its content: its name, used in the window's title.
 */
class DocumentState(val name: String)
