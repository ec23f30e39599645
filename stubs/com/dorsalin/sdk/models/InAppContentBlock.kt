// Stand-in for the Dorsalin SDK's in-app content block model: a plain data class.
package com.dorsalin.sdk.models

data class InAppContentBlock(val id: String, val name: String)
