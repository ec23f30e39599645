/*
 * Checks the carousel data-request event's name, the string value of its request type and its data
 * array. In that array each block becomes a separate JSON string, which Gson reads back into an
 * equal InAppContentBlock.
 */
package com.dorsalin.widget.carousel

import com.dorsalin.sdk.models.InAppContentBlock
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RnContentBlockCarouselDataRequestEventTest {

    @Test
    fun `the event carries its name, the request type and each block as its own JSON string`() {
        val blocks = listOf(InAppContentBlock("b1", "Banner"), InAppContentBlock("b2", "Offer"))
        val event = RnContentBlockCarouselDataRequestEvent(1, 7, CarouselDataRequestEventType.SORT, blocks)

        val data = event.getEventData()
        assertEquals("contentBlockCarouselDataRequestEvent", event.getEventName())
        assertEquals("sort", data.getString("requestType"))
        assertEquals(
            blocks,
            data.getArray("data")!!.toArrayList().map { Gson().fromJson(it as String, InAppContentBlock::class.java) }
        )
    }

    @Test
    fun `no blocks give an empty data array`() {
        val event = RnContentBlockCarouselDataRequestEvent(1, 7, CarouselDataRequestEventType.FILTER, emptyList())

        assertTrue(event.getEventData().getArray("data")!!.toArrayList().isEmpty())
    }
}
