package com.dorsalin.widget.carousel

/**
 * What the carousel asks its JS side for; [value] is the string the JS side receives.
 */
enum class CarouselDataRequestEventType(val value: String) {
    FILTER("filter"),
    SORT("sort")
}
