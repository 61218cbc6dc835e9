/*
 * A drop target that shows an upload icon above a centred, two-style prompt asking for a CSV,
 * tab-delimited or JSON file. The VBox accepts drags that carry files. On drop, it passes the
 * dragboard's file list to every registered Listener. Callers register through addListener; the
 * component itself never opens or reads the files.
 */
package com.daltevex.application.root

import java.io.File
import javafx.geometry.Pos
import javafx.scene.input.TransferMode
import javafx.scene.layout.VBox
import javafx.scene.shape.SVGPath
import javafx.scene.text.Text
import javafx.scene.text.TextAlignment
import javafx.scene.text.TextFlow
import org.mkui.component.CPComponent

/**
 * nativeComponent is assigned once in the init block, before any drag handler can run.
 */
class DragDropHere() : CPComponent {
    override var nativeComponent: VBox

    init {
        val icon = SVGPath()
        icon.content = "M48.4 26.5c-.9 0-1.7.7-1.7 1.7v11.6h-43.3v-11.6c0-.9-.7-1.7-1.7-1.7s-1.7.7-1.7 1.7v13.2c0 .9.7 1.7 1.7 1.7h46.7c.9 0 1.7-.7 1.7-1.7v-13.2c0-1-.7-1.7-1.7-1.7zm-24.5 6.1c.3.3.8.5 1.2.5.4 0 .9-.2 1.2-.5l10-11.6c.7-.7.7-1.7 0-2.4s-1.7-.7-2.4 0l-7.1 8.3v-25.3c0-.9-.7-1.7-1.7-1.7s-1.7.7-1.7 1.7v25.3l-7.1-8.3c-.7-.7-1.7-.7-2.4 0s-.7 1.7 0 2.4l10 11.6z"

        val text1 = Text("Choose a file (CSV, tab-delimited, or JSON)")
        text1.style = "-fx-font-weight: bold;"
        text1.applyCss()
        val text2 = Text(" or drag it here.")
        text2.style = "-fx-font-weight: normal;"
        text2.applyCss()
        val label = TextFlow(text1, text2)
        label.textAlignment = TextAlignment.CENTER

        nativeComponent = VBox()
        nativeComponent.alignment = Pos.CENTER
        nativeComponent.children.addAll(icon, label)

        nativeComponent.setOnDragOver { event ->
            if (event.gestureSource !== nativeComponent && event.dragboard.hasFiles()) {
                // ANY is spread into the vararg, so the source may copy, move or link.
                event.acceptTransferModes(*TransferMode.ANY)
            }

            event.consume()
        }

        // Dropping over surface
        nativeComponent.setOnDragDropped { event ->
            val db = event.dragboard
            // Drops without files are reported back to the drag source as not completed.
            if (db.hasFiles()) {
                // Listeners are notified in the order they were added, and each receives the same
                // file list.
                listeners.forEach {
                    it.filesDropped(db.files)
                }

                event.isDropCompleted = true
            } else {
                event.isDropCompleted = false
            }

            event.consume()
        }
    }


    /**
     * The drop handler reads this list only after construction has finished, so it is already
     * initialized even though it is declared below the init block.
     */
    private val listeners: MutableList<Listener> = ArrayList<Listener>()

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    interface Listener {
        /**
         * The parameter is nullable, so implementations have to handle a null file list.
         */
        fun filesDropped(files: Iterable<File>?)
    }
}
