/*
 * Carries the value a MutableProperty was just set to.
 */
package com.daltevex.common.properties

class PropertyEvent<T>(val newValue: T)
