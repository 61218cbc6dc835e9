// Stands in for the org.mkui UI library's menu, which can't be had here.
package org.mkui.component.menu

import javafx.scene.control.Menu
import javafx.scene.control.MenuItem
import javafx.scene.control.SeparatorMenuItem
import javafx.scene.input.KeyCombination

/**
 * A menu of actions. An action's shortcut names "Meta" for the platform's shortcut key (Command on
 * macOS, Ctrl elsewhere); an item without an action is disabled.
 */
class CPMenu(name: String) {
    val nativeMenu = Menu(name)

    fun addAction(name: String, shortcut: String, action: Runnable?) {
        val item = MenuItem(name)
        item.accelerator = KeyCombination.valueOf(shortcut.replace("Meta", "Shortcut"))
        item.isDisable = action == null
        item.setOnAction { action?.run() }
        nativeMenu.items.add(item)
    }

    fun addEllipsisAction(name: String, shortcut: String, action: Runnable?) {
        addAction("$name…", shortcut, action)
    }

    fun addSeparator() {
        nativeMenu.items.add(SeparatorMenuItem())
    }
}
