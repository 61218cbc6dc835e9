package com.daltevex.common.properties

import java.util.concurrent.CopyOnWriteArrayList

/**
 * A value that tells its listeners each time it is set; it may be set from any thread.
 */
class MutableProperty<T>(initialValue: T) {
    private val listeners: MutableList<PropertyListener<T>> = CopyOnWriteArrayList()

    @Volatile
    var value: T = initialValue
        set(value) {
            // Stored before notifying, so a listener that reads value sees the new one.
            field = value
            val event = PropertyEvent(value)
            // Listeners run synchronously on the setter's thread, even when the value is
            // unchanged. The copy-on-write list lets a listener add or remove listeners while
            // notification runs.
            listeners.forEach { it.propertyChanged(event) }
        }

    fun addPropertyListener(listener: PropertyListener<T>) {
        listeners.add(listener)
    }

    fun removePropertyListener(listener: PropertyListener<T>) {
        listeners.remove(listener)
    }
}
