/*
 * Carries a carousel data request from a native view to React Native. The event holds a request
 * type and a list of content blocks, and turns them into a map under a fixed event name when it is
 * dispatched.
 */
package com.dorsalin.widget.carousel

import com.dorsalin.sdk.models.InAppContentBlock
import com.dorsalin.sdk.util.DorsalinGson
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.events.Event

class RnContentBlockCarouselDataRequestEvent(
    surfaceId: Int,
    viewTag: Int,
    private val requestType: CarouselDataRequestEventType,
    private val input: List<InAppContentBlock>
) : Event<RnContentBlockCarouselDataRequestEvent>(surfaceId, viewTag) {

    companion object {
        const val EVENT_NAME = "contentBlockCarouselDataRequestEvent"
    }

    override fun getEventName(): String {
        return EVENT_NAME
    }

    override fun getEventData(): WritableMap {
        val event = Arguments.createMap()
        event.putString("requestType", requestType.value)
        // Each block is turned into a JSON string with the shared Gson instance, so JS receives an
        // array of strings; an empty input list gives an empty array.
        event.putArray("data", Arguments.fromList(input.map { DorsalinGson.instance.toJson(it) }))
        return event
    }
}
