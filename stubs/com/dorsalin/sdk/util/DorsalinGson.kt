// Stand-in for the Dorsalin SDK's shared Gson: a Gson from the gson package.
package com.dorsalin.sdk.util

import com.google.gson.Gson

object DorsalinGson {
    val instance: Gson = Gson()
}
