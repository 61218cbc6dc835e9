package com.daltevex.application.document.javafx

import com.daltevex.application.document.Document
import com.daltevex.application.document.OpenDocumentException
import com.daltevex.application.document.View
import com.daltevex.application.root.DragDropHere
import com.daltevex.common.file.CPFile
import com.daltevex.common.logging.Logging
import java.io.File
import org.mkui.window.CPWindow

/**
 * Opens the files dropped on a window's placeholder: the first in that window, each other one in
 * the window that the application gives it.
 */
class DocumentSetupListener<D : Document, V : View<D>>(
    private val application: JavaFXSDIDocumentBasedApplication<D, V>,
    private val window: CPWindow
) : DragDropHere.Listener {
    override fun filesDropped(files: Iterable<File>?) {
        // Cleared only after a file opens, so a failing file does not use up the drop window:
        // dropping missing, a, b puts a in it and b in a new one.
        var first = true
        // A null drop opens nothing.
        for (file in files ?: emptyList()) {
            try {
                val document = application.openLocalDocument(CPFile(file), null, null)
                // A window is created only after opening succeeds, so a failing file leaves no
                // empty window.
                val target = if (first) window else application.createWindow()
                application.setup(target, application.createView(target, document))
                first = false
            } catch (e: OpenDocumentException) {
                // Only open failures are caught and logged. Any other exception ends the loop and
                // the remaining files stay unopened.
                Logging.getInstance().process(e)
            }
        }
    }
}
