package com.daltevex.application.document

import com.daltevex.application.status.CPStatusBar
import org.mkui.component.CPComponent
import org.mkui.component.menu.CPMenu
import org.mkui.component.menu.CPMenuBar
import org.mkui.window.CPWindow

/**
 * Shows a document in a window; a null document stands for the empty window.
 */
interface View<D : Document> {
    val document: D?

    val nativeComponent: CPComponent

    /**
     * Every hook below does nothing by default, so a view overrides only what it changes.
     */
    fun customizeWindow(window: CPWindow?) {}

    fun customizeFileOpen(fileMenu: CPMenu) {}

    fun customizeFileSave(fileMenu: CPMenu) {}

    fun customizeMenuBar(menuBar: CPMenuBar) {}

    fun customizeStatusBar(statusBar: CPStatusBar) {}

    /**
     * Also a no-op by default.
     */
    fun close() {}
}
