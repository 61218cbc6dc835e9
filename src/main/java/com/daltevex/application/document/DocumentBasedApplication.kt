/*
 * Contract between the framework and an application. The application supplies its name, file
 * filters, and factories for new, local and remote documents. It also supplies a view per document
 * and the logic to save it. The framework shows documents in windows, tracks them in
 * applicationState, and offers helpers that run commands on the UI thread, in the background or as
 * futures.
 */
package com.daltevex.application.document

import com.daltevex.application.properties.DocumentBasedApplicationProperties
import com.daltevex.common.command.Command
import com.daltevex.common.command.Future
import com.daltevex.common.command.FutureCommand
import com.daltevex.common.command.UICommand
import com.daltevex.common.file.CPFile
import javafx.stage.FileChooser
import org.mkui.window.CPWindow

/**
 * An application that shows documents of type D, each through a view of type V.
 */
interface DocumentBasedApplication<D : Document, V : View<D>> {
    val name: String

    val openFileTypes: Array<FileChooser.ExtensionFilter>

    val saveFileTypes: Array<FileChooser.ExtensionFilter>?

    val applicationState: DocumentBasedApplicationState<D, V>

    fun createLocalProperties(): DocumentBasedApplicationProperties?

    fun newDocument(): D?

    @Throws(OpenDocumentException::class)
    fun openLocalDocument(file: CPFile, name: String?, options: Any?): D?

    @Throws(OpenDocumentException::class)
    fun openRemoteDocument(name: String, location: String, options: Any?): D?

    fun createView(window: CPWindow?, document: D?): V

    fun saveView(view: V)

    fun saveView(view: V, file: CPFile, options: Any?)

    fun createWindow(): CPWindow

    /**
     * A null window leaves the choice of window to the implementation.
     */
    fun showDocument(window: CPWindow?, document: D?)

    fun openAndShowDocument(window: CPWindow?, documentOpener: DocumentOpener<D>, file: CPFile?)

    fun setup(window: CPWindow?, view: V?)

    fun closeView(view: V?)

    fun getReloadCommand(view: V?): UICommand?

    fun runAsyncUIThread(command: Command)

    fun runAsyncBackground(command: Command)

    fun <C : Command?, R> runAsyncBackground(command: C, callback: Callback<C, R>?)

    /**
     * The returned Future's get() waits for the command's result.
     */
    fun <C : FutureCommand<R>, R> runAsyncFuture(command: FutureCommand<R>?): Future<R>?

    /**
     * Run after a background command, on the same thread.
     */
    interface Callback<C, R> {
        fun execute(command: C): R
    }
}
