// Stands in for the org.mkui UI library's menu bar, which can't be had here.
package org.mkui.component.menu

import javafx.scene.control.MenuBar
import org.mkui.component.CPComponent

class CPMenuBar : CPComponent {
    override val nativeComponent = MenuBar()

    fun addMenu(name: String): CPMenu {
        val menu = CPMenu(name)
        nativeComponent.menus.add(menu.nativeMenu)
        return menu
    }
}
