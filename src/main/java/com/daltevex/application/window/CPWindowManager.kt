package com.daltevex.application.window

import com.daltevex.application.document.View
import org.mkui.component.CPComponent
import org.mkui.window.CPWindow

/**
 * Keeps the application's windows and decides which window a newly shown document gets.
 */
interface CPWindowManager<V : View<*>> {
    val windowCount: Int

    var newWindow: CPWindow?

    fun getActiveWindow(): CPWindow?

    fun createWindow(): CPWindow

    fun closeWindow(window: CPWindow)

    fun assign(component: CPComponent?, window: CPWindow, newView: Boolean)
}
