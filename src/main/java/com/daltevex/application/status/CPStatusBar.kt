/*
 * A horizontal bar that shows either a text label bound to a string property or a caller-supplied
 * component in its place. setStatus follows one property at a time. It detaches the previous
 * listener through dispose and re-attaches to the new property, and changes reach the label via
 * the JavaFX application thread. setStatusComponent swaps a component into the bar, hides the
 * label while one is shown, and reveals the label again when given null.
 */
package com.daltevex.application.status

import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import javafx.application.Platform
import javafx.scene.Node
import javafx.scene.control.Label
import javafx.scene.layout.HBox
import org.mkui.component.CPComponent

class CPStatusBar() : CPComponent {
    override val nativeComponent: HBox = HBox()

    private val statusLabel = Label("")
    private var statusComponent: Node? = null

    init {
        // Tying managed to visible means the hidden label takes no layout space while a component
        // replaces it.
        statusLabel.managedProperty().bind(statusLabel.visibleProperty())

        nativeComponent.children.add(statusLabel)
    }

    private var status: MutableProperty<String>? = null
    private var statusListener: PropertyListener<String>? = null

    fun setStatus(status: MutableProperty<String>?) {
        // Only the latest status property is followed; the previous one's listener is removed.
        dispose()
        val listener = object : PropertyListener<String> {
            override fun propertyChanged(event: PropertyEvent<String>) {
                // Property events may arrive on any thread, so the label update is posted to the
                // JavaFX application thread.
                Platform.runLater {
                    statusLabel.text = event.newValue
                }
            }

        }
        status!!.addPropertyListener(listener)
        this.status = status
        statusListener = listener
        // The label is seeded with the current value, because the listener only fires on later
        // changes.
        statusLabel.text = status.value
    }

    fun setStatusComponent(component: CPComponent?) {
        Platform.runLater {
            // Any previously added component is taken out before the new one goes in, so at most
            // one extra child sits beside the label.
            if (statusComponent != null) {
                nativeComponent.children.remove(statusComponent)
            }

            if (component != null) {
                statusLabel.isVisible = false
                nativeComponent.children.add(component.nativeComponent)
                statusComponent = component.nativeComponent
            } else {
                statusLabel.isVisible = true
            }
        }
    }

    fun dispose() {
        // Detaches the listener from the property set by the last setStatus call; the label then
        // stops following it.
        statusListener?.let { status?.removePropertyListener(it) }
    }
}
