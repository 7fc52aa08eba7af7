package com.telmenex.lordshellnotification.utils

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Read-only delegate that computes its value with [initializer] on the first read and keeps it in
 * [value]; while [value] is null the next read computes it again.
 */
class Lazy<R, T>(private val initializer: (R, KProperty<*>) -> T) : ReadOnlyProperty<R, T> {
    var value: Any? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value == null) value = initializer(thisRef, property)
        // Unchecked cast: T is erased, so a wrong type fails only where the caller uses the value.
        return value as T
    }
}
