// Stand-in for React Native's WritableMap: a map sent to JS, which the JS side reads back.
package com.facebook.react.bridge

class WritableMap {
    private val values = LinkedHashMap<String, Any?>()

    fun putString(key: String, value: String?) {
        values[key] = value
    }

    fun putArray(key: String, value: WritableArray?) {
        values[key] = value
    }

    fun getString(key: String): String? = values[key] as String?

    fun getArray(key: String): WritableArray? = values[key] as WritableArray?

    override fun toString(): String = values.toString()
}
