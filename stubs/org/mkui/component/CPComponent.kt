// Stands in for the org.mkui UI library's component type, which can't be had here.
package org.mkui.component

import javafx.scene.Node

interface CPComponent {
    val nativeComponent: Node
}
