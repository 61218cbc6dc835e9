package com.daltevex.application.file

import com.daltevex.common.file.CPFile
import javafx.stage.FileChooser
import org.mkui.window.CPWindow

/**
 * The file dialog, shown over a window's stage; it keeps its title and file types between uses.
 */
class CPFileChooser {
    /**
     * One FileChooser per instance, so title and filters persist between dialogs.
     */
    private val fileChooser = FileChooser()

    var title: String?
        get() = fileChooser.title
        set(value) {
            fileChooser.title = value
        }

    fun setFileTypes(vararg types: FileChooser.ExtensionFilter) {
        // Replaces the filters rather than adding to them. No types clears them.
        fileChooser.extensionFilters.setAll(*types)
    }

    fun showOpenDialog(window: CPWindow): CPFile? {
        // Null when the user cancels. It blocks until the dialog closes and must run on the JavaFX
        // thread.
        return fileChooser.showOpenDialog(window.getWindow())?.let { CPFile(it) }
    }

    fun showSaveDialog(window: CPWindow): CPFile? {
        return fileChooser.showSaveDialog(window.getWindow())?.let { CPFile(it) }
    }
}
