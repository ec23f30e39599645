// Stand-in for React Native's ReactApplicationContext: a Context wrapper holding the current
// activity and the JS side's modules, both set by the host.
package com.facebook.react.bridge

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

class ReactApplicationContext(base: Context) : ContextWrapper(base) {
    var currentActivity: Activity? = null
    private val jsModules = HashMap<Class<*>, Any>()

    fun <T : Any> registerJSModule(moduleInterface: Class<T>, implementation: T) {
        jsModules[moduleInterface] = implementation
    }

    fun <T : Any> getJSModule(moduleInterface: Class<T>): T =
        moduleInterface.cast(jsModules.getValue(moduleInterface))
}
