/*
 * Base for window managers; it adds no members to CPWindowManager.
 */
package com.daltevex.application.window

import com.daltevex.application.document.View

abstract class AbstractWindowManager<V : View<*>> : CPWindowManager<V>
