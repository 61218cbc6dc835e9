/*
 * A JavaFX base for single-document applications in which each window shows one view of one
 * document, or a drag-and-drop area when the view has no document. `start` builds the first window
 * from a command-line argument, a new document or an empty view, and `init` registers desktop
 * handlers that open files and URIs into new windows. `setup` is the shared path for every window:
 * it records the window and view in `state`, then sets the title, close handling, menu bar, status
 * bar and content, and hands the content to the window manager. `closeView` undoes that pairing
 * and decides whether to close the window, refill it with an empty view or exit. `windowManager`
 * is only assigned in `start`, so `createWindow`, `setup` and `closeView` need `start` to have run
 * first.
 */
package com.daltevex.application.document.javafx

import com.daltevex.application.document.Document
import com.daltevex.application.document.DocumentBasedApplication
import com.daltevex.application.document.DocumentBasedApplicationState
import com.daltevex.application.document.DocumentOpener
import com.daltevex.application.document.OpenDocumentException
import com.daltevex.application.document.View
import com.daltevex.application.file.CPFileChooser
import com.daltevex.application.properties.DocumentBasedApplicationProperties
import com.daltevex.application.properties.GlobalDocumentBasedApplicationProperties
import com.daltevex.application.properties.LocalDocumentBasedApplicationProperties
import com.daltevex.application.root.DragDropHere
import com.daltevex.application.status.CPStatusBar
import com.daltevex.application.window.CPWindowManager
import com.daltevex.application.window.JavaFXMFIWindowManager
import com.daltevex.common.command.Command
import com.daltevex.common.command.Future
import com.daltevex.common.command.FutureCommand
import com.daltevex.common.command.UICommand
import com.daltevex.common.file.CPFile
import com.daltevex.common.logging.Logging
import java.awt.Desktop
import java.net.MalformedURLException
import java.nio.file.Paths
import java.util.concurrent.Callable
import java.util.concurrent.FutureTask
import javafx.application.Application
import javafx.application.Platform
import javafx.scene.control.Alert
import javafx.scene.control.TextInputDialog
import javafx.scene.image.Image
import javafx.stage.Stage
import javax.swing.ImageIcon
import javax.swing.JFrame
import org.mkui.component.menu.CPMenuBar
import org.mkui.window.CPWindow

/**
 * Single document interface.
 */
abstract class JavaFXSDIDocumentBasedApplication<D : Document, V : View<D>> : Application(), DocumentBasedApplication<D, V> {
    // Created lazily on first access
    private var globalProperties: DocumentBasedApplicationProperties? = null
        get() {
            // The backing field is filled on first read, so this getter never returns null.
            if (field == null) {
                field = createGlobalProperties()
            }
            return field
        }

    /**
     * Maps each open window to its view; `closeView` uses `isEmpty` to tell whether the window
     * being closed was the last one.
     */
    internal val state = DocumentBasedApplicationState<D, V>()

    private var windowManager: CPWindowManager<V>? = null

    /**
     * Adds File > New to each menu bar built by `createMenuBar`.
     */
    var allowNewDocument = false
    /**
     * Read only in `start`, and only when no file argument is given.
     */
    var startWithNewDocument = false
    /**
     * When set, closing the last window exits even if it held a document, instead of reusing it
     * with an empty view.
     */
    var exitOnClose = false

    protected fun createGlobalProperties(): DocumentBasedApplicationProperties {
        return GlobalDocumentBasedApplicationProperties()
    }

    override fun createLocalProperties(): DocumentBasedApplicationProperties? {
        // The `!!` always holds because the `globalProperties` getter creates the value on demand.
        return LocalDocumentBasedApplicationProperties(globalProperties!!)
    }

    override val applicationState: DocumentBasedApplicationState<D, V>
        get() = state

    override fun init() {
        // These desktop callbacks are moved onto the JavaFX thread with `Platform.runLater` before
        // they touch windows.
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_FILE)) {
            Desktop.getDesktop().setOpenFileHandler { e ->
                Platform.runLater {
                    // Each file opens in its own new window; a failure on one file is printed and
                    // the loop goes on with the next.
                    for (file in e.files) {
                        try {
                            val document = openLocalDocument(CPFile(file), null, null)
                            val window = createWindow()
                            setup(window, createView(window, document))
                        } catch (e1: OpenDocumentException) {
                            e1.printStackTrace()
                        }
                    }
                }
            }
        }
        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_URI)) {
            Desktop.getDesktop().setOpenURIHandler { e ->
                Platform.runLater {
                    try {
                        // `url.file` passes the path and query part as the first argument and
                        // `toExternalForm` passes the full URL as the second.
                        val url = e.uri.toURL()
                        val document = openRemoteDocument(url.file, url.toExternalForm(), null)
                        val window = createWindow()
                        setup(window, createView(window, document))
                    } catch (e1: MalformedURLException) {
                        e1.printStackTrace()
                    } catch (e1: OpenDocumentException) {
                        e1.printStackTrace()
                    }
                }
            }
        }

        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_ABOUT)) {
            Desktop.getDesktop().setAboutHandler { showAbout(null, null) }
        }

        if (Desktop.getDesktop().isSupported(Desktop.Action.APP_QUIT_HANDLER)) {
            // stop() is run, any exception from it printed, and then the quit goes ahead.
            Desktop.getDesktop().setQuitHandler { e, response ->
                try {
                    // Any exception from `stop` is printed, and the quit still goes ahead.
                    stop()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
                response.performQuit()
            }
        }
    }

    protected fun showAbout(window: JFrame?, view: V?) {
        // The alert is built inside `runLater` because the desktop about handler calls this
        // method.
        Platform.runLater {
            val alert = Alert(Alert.AlertType.INFORMATION)
            alert.title = "About $name"
            alert.headerText = name
            alert.showAndWait()
        }
    }

    override fun start(firstWindow: Stage) {
        val window = CPWindow(firstWindow)

        // Must be assigned before any `setup` call below, since `setup` dereferences it with `!!`.
        windowManager = JavaFXMFIWindowManager(window, this)

        val parameters = getParameters()
        println(parameters)
        if (parameters != null && parameters.unnamed.size > 0) {
            val fileUrl = parameters.unnamed[0]
            if (fileUrl.startsWith("http")) {
                setup(window, createView(window, openRemoteDocument(fileUrl, fileUrl, null)))
            } else {
                val path = Paths.get(fileUrl)
                val file = path.toFile()
                setup(window, createView(window, openLocalDocument(CPFile(file), null, null)))
            }
        } else if (startWithNewDocument) {
            setup(window, createView(window, newDocument()))
        } else {
            // With no argument and no new-document start, a null-document view makes `setup` show
            // the drop area.
            setup(window, createView(window, null))
        }
        // The stage is shown only after `setup` has set its title, menus and content.
        firstWindow.show()
    }

    override fun createWindow(): CPWindow {
        return windowManager!!.createWindow()
    }

    fun configureWindow(window: CPWindow) {
        // The icon is added only when `applicationIcon` is non-null, and the getter in this class
        // returns null.
        val icon = applicationIcon
        if (icon != null)
            window.getWindow().getIcons().add(icon)
    }

    override fun showDocument(window: CPWindow?, document: D?) {
        // The document always goes into a fresh window from `createWindow`, never into the
        // `window` passed in.
        val newWindow = createWindow()
        setup(newWindow, createView(newWindow, document))
    }

    override fun openAndShowDocument(window: CPWindow?, documentOpener: DocumentOpener<D>, file: CPFile?) {
        try {
            val document = documentOpener.openDocument(window)
            setup(window, createView(window, document))
        } catch (t: Throwable) {
            Logging.getInstance().process(t)
            windowManager!!.closeWindow(window!!)
        }
    }

    protected val applicationIcon: Image?
        get() = null

    protected val applicationImageIcon: ImageIcon?
        get() = null

    override fun setup(window: CPWindow?, view: V?) {
        // Removing and then adding pairs the window with the new view when a window is set up
        // again, as `closeView` and the drop area do.
        state.remove(window)
        state.add(window, view)

        var title = name
        if (view != null && view.document != null) {
            val document = view.document
            // For example, name "Editor" and document name "a.txt" give the title "Editor -
            // a.txt"; this needs a non-null `documentState`.
            title += " - " + document!!.documentState!!.name
        }
        window?.getWindow()?.setTitle(title)
        window?.getWindow()?.setOnCloseRequest{ event ->
            event.consume()
            closeView(view)
        }

        view?.customizeWindow(window)

        // From here on, both `window` and `view` must be non-null despite the nullable parameters.
        val menuBar = createMenuBar(window!!, view!!)
        val statusBar = createStatusBar(window.getWindow(), view)
        window.setMenuBar(menuBar)
        window.setStatusBar(statusBar)

        if (view.document != null) {
            window.setContent(view.nativeComponent)
        } else {
            // The drop area's listener sets up a dropped document in this same window.
            val dragDropHere = DragDropHere()
            dragDropHere.addListener(DocumentSetupListener(this, window))
            window.setContent(dragDropHere)
        }

        // The last argument is true when the window shows the drop area rather than a document.
        windowManager!!.assign(window.getContent(), window, view.document == null)
    }

    override fun getReloadCommand(view: V?): UICommand? {
        return null
    }

    private fun createMenuBar(window: CPWindow, view: V): CPMenuBar {
        val menuBar = CPMenuBar()

        val fileMenu = menuBar.addMenu("File")
        if (allowNewDocument) {
            // New, Save, Save As and Close get a Runnable only when the view holds a document;
            // otherwise null is passed as the action.
            fileMenu.addAction("New", "Meta+N", if (view.document != null) Runnable {
                val newWindow = createWindow()
                setup(newWindow, createView(newWindow, newDocument()))
            } else null)
        }
        fileMenu.addEllipsisAction("Open", "Meta+O") {

            openFileChooser(window)
        }
        fileMenu.addEllipsisAction("Open URL", "Meta+U") {
            val dialog = TextInputDialog("http://")
            dialog.title = "Open URL"
            dialog.headerText = null
            dialog.contentText = "URL:"

            // Traditional way to get the response value.
            val result = dialog.showAndWait()
            // `result` holds text only if the dialog was confirmed, so the handler runs only then.
            result.ifPresent( OpenUrlHandler(this, window))
        }
        view.customizeFileOpen(fileMenu)
        fileMenu.addSeparator()
        // The Save entries and their separator are added only when `saveFileTypes` is non-null.
        if (saveFileTypes != null) {
            fileMenu.addAction("Save", "Meta+S", if (view.document != null) Runnable {
                println("Action fired")
                saveView(view)
            } else null)
            fileMenu.addEllipsisAction("Save As", "Shift+Meta+S", if (view.document != null) Runnable {
                // The chooser is shared with Open, so its title and file types are reset on every
                // use.
                fileChooser!!.title = "Save File"
                fileChooser!!.setFileTypes(*saveFileTypes!!)
                val selectedFile = fileChooser!!.showSaveDialog(window)
                if (selectedFile != null) {
                    saveView(view, selectedFile, null)
                }
            } else null)
            fileMenu.addSeparator()
        }
        view.customizeFileSave(fileMenu)
        fileMenu.addAction("Close", "Meta+C", if (view.document != null) Runnable {
            closeView(view)
        } else null)

        view.customizeMenuBar(menuBar)

        return menuBar
    }

    fun createStatusBar(window: Stage, view: V): CPStatusBar {
        val statusBar = CPStatusBar()
        view.customizeStatusBar(statusBar)
        return statusBar
    }

    override fun runAsyncUIThread(command: Command) {
        // The command runs later on the JavaFX application thread, not during this call.
        Platform.runLater { command.execute() }
    }

    override fun runAsyncBackground(command: Command) {
        // Each call starts a new unpooled thread, and exceptions are not caught here.
        Thread {
            command.execute()
        }.start()
    }

    override fun <C : Command?, R> runAsyncBackground(command: C, callback: DocumentBasedApplication.Callback<C, R>?) {
        // The callback runs on the same background thread right after `execute`, not on the UI
        // thread; both arguments must be non-null.
        Thread {
            command!!.execute()
            callback!!.execute(command)
        }.start()
    }

    override fun <C : FutureCommand<R>, R> runAsyncFuture(command: FutureCommand<R>?): Future<R>? {
        val callable = Callable { command!!.execute() }
        // The `FutureTask` runs on its own thread, and the returned `FutureHandle` wraps it so the
        // caller can read the result.
        val future = FutureTask(callable)
        Thread(future).start()
        return FutureHandle(future)
    }

    override fun closeView(view: V?) {
        if (view != null)
            view.close()

        // The window is looked up through the view before the window's entry is removed.
        val window = state.getWindow(view)
        state.remove(window)

        // If other windows remain, only this one closes. If this was the last window and it held a
        // document, it is refilled with an empty view unless `exitOnClose` is set. Otherwise, for
        // example when closing a lone empty window, the process exits.
        if (!state.isEmpty) {
           window!!.getWindow().close()
        } else if (!exitOnClose && view?.document != null) {
            setup(window, createView(window, null))
        } else {
            window!!.getWindow().close()
            System.exit(0)
        }
    }

    private fun openFileChooser(window: CPWindow) {
        fileChooser!!.title = "Open File"
        fileChooser!!.setFileTypes(*openFileTypes)
        val selectedFile = fileChooser!!.showOpenDialog(window)
        if (selectedFile != null) {
            val document: D?
            try {
                // This is an unchecked cast of the opened document to `D`; an open failure is
                // logged and nothing is shown.
                document = openLocalDocument(selectedFile, null, null) as D
                showDocument(window, document)
            } catch (e: OpenDocumentException) {
                Logging.getInstance().process(e)
            }

        }
    }

    /**
     * A single chooser is created lazily and reused by Open and Save As; only this class can
     * replace it.
     */
    var fileChooser: CPFileChooser? = null
        get() {
            if (field == null) {
                field = CPFileChooser()
            }
            return field
        }
        private set
}
