/*
 * Checks that the status bar follows the view's line-count property and a property set from a
 * plain thread. Also checks that a status component hides the label rather than replacing it. UI
 * state is read through onFx. The bars built directly here are never placed in a stage.
 */
package com.daltevex.application.status

import com.daltevex.application.document.javafx.Fx
import com.daltevex.application.document.javafx.Fx.content
import com.daltevex.application.document.javafx.Fx.onFx
import com.daltevex.common.properties.MutableProperty
import javafx.scene.control.Button
import javafx.scene.control.Label
import javafx.scene.control.TextArea
import javafx.scene.layout.HBox
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.component.CPComponent

class CPStatusBarTest {
    @AfterEach
    fun closeWindows() {
        Fx.closeAll()
    }

    @Test
    fun `the view's status follows its property, also from a background thread`() {
        val (_, stage) = Fx.launch { it.startWithNewDocument = true }
        // The label is the first child of the HBox at the window's bottom.
        val label = onFx { (Fx.root(stage).bottom as HBox).children[0] as Label }
        // A new document is empty, and "".lines() has one element, hence "1 lines".
        assertEquals("1 lines", onFx { label.text })
        onFx { (content(stage) as TextArea).text = "a\nb" }
        assertEquals("2 lines", onFx { label.text })

        val status = MutableProperty("first")
        val statusBar = CPStatusBar()
        statusBar.setStatus(status)
        val statusLabel = statusBar.nativeComponent.children[0] as Label
        assertEquals("first", statusLabel.text)
        // join ensures the value is set before the label is read on the FX thread.
        Thread { status.value = "second" }.apply { start() }.join()
        assertEquals("second", onFx { statusLabel.text })
    }

    @Test
    fun `a status component takes the label's place, and null brings the label back`() {
        val statusBar = CPStatusBar()
        val children = statusBar.nativeComponent.children
        val component = object : CPComponent {
            override val nativeComponent = Button("busy")
        }
        statusBar.setStatusComponent(component)
        // Setting the same component twice must not add a second copy; the children stay at 2.
        statusBar.setStatusComponent(component)
        // Waits for work already queued on the FX thread before checking.
        onFx {}
        assertEquals(2, children.size)
        // The label stays in place but is hidden.
        assertFalse(children[0].isVisible)
        statusBar.setStatusComponent(null)
        onFx {}
        assertTrue(children[0].isVisible)
    }
}
