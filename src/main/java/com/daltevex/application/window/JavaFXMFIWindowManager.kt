package com.daltevex.application.window

import com.daltevex.application.document.View
import com.daltevex.application.document.javafx.JavaFXSDIDocumentBasedApplication
import org.mkui.component.CPComponent
import org.mkui.window.CPWindow

/**
 * To allow for multiple loaded files, `MFIWindowManager`
 * doesn't override the behavior to create a new document window, but to
 * reuse an existing one.
 */
class JavaFXMFIWindowManager<V : View<*>>(firstWindow: CPWindow, private val application: JavaFXSDIDocumentBasedApplication<*, *>) : AbstractWindowManager<V>() {
/**
 * A new document is opened in a currently unused window.
 * Whether there will be only a single new window at a time.
 */
    private val singleNewWindow = true

    override val windowCount: Int
        get() = windows.size

    private val windows: MutableList<CPWindow> = ArrayList()

    override var newWindow: CPWindow? = null

    init {
        windows.add(firstWindow)
        newWindow = firstWindow

        configureWindow(firstWindow)
    }

    override fun getActiveWindow(): CPWindow? {
        return null
    }

    override fun createWindow(): CPWindow {
        // Only one window is kept as the "new" window. While it exists, it is restored, raised and
        // reused instead of opening another.
        if (singleNewWindow && newWindow != null) {
            newWindow!!.window.isIconified = false
            newWindow!!.window.toFront()
            newWindow!!.window.requestFocus()

            return newWindow!!
        }

        val mfWindow = CPWindow()
        configureWindow(mfWindow)

        mfWindow.window.width = 1000.0
        mfWindow.window.height = 720.0
        mfWindow.window.show()

        // Only windows after the first get the 32-pixel shift, for example (100,100) becomes
        // (132,132).
        if (!windows.isEmpty()) {
            // Give a bit of separation between prior windows
            mfWindow.window.x = mfWindow.window.x + 32
            mfWindow.window.y = mfWindow.window.y + 32
        }

        windows.add(mfWindow)

        return mfWindow
    }

    protected fun configureWindow(window: CPWindow) {
        // Closing a window removes it from this manager
        window.window.setOnCloseRequest {
            // Drops the window from the list and clears it as the reusable window, so createWindow
            // never brings back a closed window.
            closeWindow(window)
        }

        application.configureWindow(window)
    }

    override fun closeWindow(window: CPWindow) {
        if (newWindow === window) {
            newWindow = null
        }
        windows.remove(window)

        window.dispose()
    }

    override fun assign(component: CPComponent?, window: CPWindow, newView: Boolean) {
        // A window that gets a new view becomes the reusable target. Otherwise it stops being one,
        // so the next createWindow opens a fresh window.
        if (newView) {
            newWindow = window
        } else if (newWindow === window) {
            newWindow = null
        }
    }
}
