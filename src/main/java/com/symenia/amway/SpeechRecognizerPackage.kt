package com.symenia.amway

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * Hands [SpeechRecognizerModule] to React Native, which loads the module through this package.
 */
class SpeechRecognizerPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(SpeechRecognizerModule(reactContext))
}
