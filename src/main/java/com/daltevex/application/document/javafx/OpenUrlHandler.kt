/*
 * Consumer that opens a URL as a remote document and shows it, logging open failures.
 */
package com.daltevex.application.document.javafx

import com.daltevex.application.document.Document
import com.daltevex.application.document.OpenDocumentException
import com.daltevex.application.document.View
import com.daltevex.common.logging.Logging
import java.util.function.Consumer
import org.mkui.window.CPWindow

/**
 * Opens the URL given in the Open URL dialog and shows its document.
 */
class OpenUrlHandler<D : Document, V : View<D>>(
    private val application: JavaFXSDIDocumentBasedApplication<D, V>,
    private val window: CPWindow
) : Consumer<String> {
    override fun accept(url: String) {
        try {
            // The URL serves as both the document's name and its location, so the window title
            // shows the full URL.
            application.showDocument(window, application.openRemoteDocument(url, url, null))
        } catch (e: OpenDocumentException) {
            // Only OpenDocumentException is caught; a failure of another type reaches the caller.
            Logging.getInstance().process(e)
        }
    }
}
