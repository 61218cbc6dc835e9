package com.daltevex.application.document

import org.mkui.window.CPWindow

/**
 * The view shown in each open window, one entry a window.
 */
class DocumentBasedApplicationState<D : Document, V : View<D>> {
    /**
     * LinkedHashMap keeps windows in the order they were added. Adding a view for a known window
     * replaces its view, and a null window is a valid key.
     */
    private val views: MutableMap<CPWindow?, V?> = LinkedHashMap()

    val isEmpty: Boolean
        get() = views.isEmpty()

    fun add(window: CPWindow?, view: V?) {
        views[window] = view
    }

    fun remove(window: CPWindow?) {
        views.remove(window)
    }

    fun getWindow(view: V?): CPWindow? {
        // Matches by identity in insertion order, so only the first window holding that view is
        // returned.
        return views.entries.firstOrNull { it.value === view }?.key
    }
}
