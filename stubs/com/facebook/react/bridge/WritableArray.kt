// Stand-in for React Native's WritableArray: an array sent to JS, which the JS side reads back.
package com.facebook.react.bridge

class WritableArray(values: List<*>) {
    private val values = ArrayList<Any?>(values)

    fun toArrayList(): ArrayList<Any?> = ArrayList(values)

    override fun toString(): String = values.toString()
}
