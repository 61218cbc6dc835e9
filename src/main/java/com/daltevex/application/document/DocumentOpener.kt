/*
 * Produces a document on demand for the window it will fill.
 */
package com.daltevex.application.document

import org.mkui.window.CPWindow

interface DocumentOpener<D : Document> {
    fun openDocument(window: CPWindow?): D?
}
