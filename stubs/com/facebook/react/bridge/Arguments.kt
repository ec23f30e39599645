// Stand-in for React Native's Arguments: builds the maps and arrays that go to JS.
package com.facebook.react.bridge

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = WritableMap()

    @JvmStatic
    fun fromList(list: List<*>): WritableArray = WritableArray(list)
}
