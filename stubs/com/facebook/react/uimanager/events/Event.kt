// Stand-in for React Native's Event: a view event that the host's event dispatcher reads by name
// and data.
package com.facebook.react.uimanager.events

import com.facebook.react.bridge.WritableMap

abstract class Event<T : Event<T>>(surfaceId: Int, viewTag: Int) {
    abstract fun getEventName(): String

    open fun getEventData(): WritableMap? = null
}
