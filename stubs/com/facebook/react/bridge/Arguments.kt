// Stand-in for React Native's Arguments: builds the maps and arrays that go to JS.
package com.facebook.react.bridge

object Arguments {
    fun createMap(): WritableMap = WritableMap()

    fun fromList(list: List<*>): WritableArray = WritableArray(list)
}
