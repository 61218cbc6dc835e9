/*
 * A plain-text editor built on the document framework. TextApplication reads a local file or a URL
 * into a TextDocument whose text is fixed at open time, and creates a TextView for each document.
 * The view seeds a JavaFX TextArea with that text, and edits stay in the TextArea until saveView
 * writes its current contents out. The view also keeps a line-count property in step with every
 * edit, which the status bar follows.
 */
package com.daltevex.example

import com.daltevex.application.document.Document
import com.daltevex.application.document.DocumentState
import com.daltevex.application.document.OpenDocumentException
import com.daltevex.application.document.View
import com.daltevex.application.document.javafx.JavaFXSDIDocumentBasedApplication
import com.daltevex.application.status.CPStatusBar
import com.daltevex.common.file.CPFile
import com.daltevex.common.properties.MutableProperty
import java.io.File
import java.io.IOException
import java.net.URL
import javafx.application.Application
import javafx.scene.control.TextArea
import javafx.stage.FileChooser.ExtensionFilter
import org.mkui.component.CPComponent
import org.mkui.window.CPWindow

/**
 * file is null for new and remote documents, and plain Save writes only when it is set.
 */
class TextDocument(name: String, val file: File?, val text: String) : Document {
    /**
     * The name becomes the window title's suffix, as in "Text - notes.txt".
     */
    override val documentState = DocumentState(name)
}

class TextView(override val document: TextDocument?) : View<TextDocument> {
    val textArea = TextArea(document?.text ?: "")
    /**
     * For example, "alpha\nbeta" gives "2 lines", and empty text gives "1 lines" because
     * "".lines() has one element.
     */
    val lineCount = MutableProperty(lines(textArea.text))

    /**
     * Wraps the TextArea so the window can place it as content.
     */
    override val nativeComponent = object : CPComponent {
        override val nativeComponent = textArea
    }

    init {
        // Recomputes on every text change; setting the property notifies its listeners, such as
        // the status bar.
        textArea.textProperty().addListener { _, _, text -> lineCount.value = lines(text) }
    }

    override fun customizeStatusBar(statusBar: CPStatusBar) {
        // Passes the property rather than its value, so the status keeps following edits.
        statusBar.setStatus(lineCount)
    }

    /**
     * A trailing newline adds an empty last line, so "a\n" counts as 2 lines.
     */
    private fun lines(text: String) = "${text.lines().size} lines"
}

class TextApplication : JavaFXSDIDocumentBasedApplication<TextDocument, TextView>() {
    override val name = "Text"
    /**
     * Every filter's files are read as plain text, whatever their extension.
     */
    override val openFileTypes = arrayOf(
        ExtensionFilter("CSV", "*.csv"),
        ExtensionFilter("Tab-delimited", "*.tsv", "*.tab"),
        ExtensionFilter("JSON", "*.json"),
        ExtensionFilter("Text", "*.txt")
    )
    override val saveFileTypes = openFileTypes

    init {
        allowNewDocument = true
    }

    override fun newDocument() = TextDocument("Untitled", null, "")

    override fun openLocalDocument(file: CPFile, name: String?, options: Any?): TextDocument {
        try {
            // Without a given name, the file's own name is used; readText loads the whole file as
            // UTF-8.
            return TextDocument(name ?: file.file.name, file.file, file.file.readText())
        } catch (e: IOException) {
            // A missing file throws FileNotFoundException, an IOException, so it is reported here
            // as well.
            throw OpenDocumentException("Cannot read ${file.file}", e)
        }
    }

    override fun openRemoteDocument(name: String, location: String, options: Any?): TextDocument {
        try {
            // A malformed or empty location throws MalformedURLException, which is also an
            // IOException and so becomes OpenDocumentException.
            return TextDocument(name, null, URL(location).readText())
        } catch (e: IOException) {
            throw OpenDocumentException("Cannot read $location", e)
        }
    }

    override fun createView(window: CPWindow?, document: TextDocument?) = TextView(document)

    override fun saveView(view: TextView) {
        // Has no effect for documents without a file.
        view.document?.file?.writeText(view.textArea.text)
    }

    override fun saveView(view: TextView, file: CPFile, options: Any?) {
        // Any IOException from writeText reaches the caller.
        file.file.writeText(view.textArea.text)
    }
}

fun main(args: Array<String>) {
    // Launch builds TextApplication through its no-argument constructor and passes args as its
    // parameters.
    Application.launch(TextApplication::class.java, *args)
}
