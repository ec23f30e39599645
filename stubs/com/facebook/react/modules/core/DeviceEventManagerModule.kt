// Stand-in for React Native's DeviceEventManagerModule: holds the JS side's event emitter, which
// the host registers on the ReactApplicationContext.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    fun interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}
