/*
 * Connects Android's SpeechRecognizer to React Native and reports recognition progress as device
 * events. When JS calls start with a locale, the module moves to the UI thread, releases any
 * earlier recognizer, builds a new one with a free-form intent that asks for partial results, and
 * starts listening. Listener callbacks emit onSpeechStart, onSpeechPartial, onSpeechFinal,
 * onSpeechError and onSpeechStop. The recognizer field is read and written only inside UI-thread
 * runnables, and stop both releases the recognizer and emits onSpeechStop.
 */
package com.symenia.amway

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import android.util.Log
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class SpeechRecognizerModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * Holds the one live recognizer; it stays null until start finds an activity, and becomes null
     * again after stopInternal destroys it.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    private var recognizerIntent: Intent? = null

    override fun getName(): String = "SpeechRecognizer"

    private fun sendEvent(eventName: String, params: WritableMap? = null) {
        reactApplicationContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
            .emit(eventName, params)
    }

    @ReactMethod
    fun start(locale: String) {
        Log.d("SpeechModule", "start() called with locale = $locale")

        // SpeechRecognizer has to be created and driven from the main thread, but React methods
        // are not called there, so all the work is posted to the UI thread.
        UiThreadUtil.runOnUiThread {
            val activity = currentActivity
            // With no current activity nothing starts and no event is sent, so JS gets neither
            // onSpeechStart nor an error for this call.
            if (activity == null) return@runOnUiThread

            // Releasing the earlier recognizer first means that calling start twice without stop
            // still leaves only one instance listening; stopInternal sends no event, so no
            // onSpeechStop is emitted here.
            stopInternal()
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(activity)
            recognizerIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
                putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale)

                // needed for partial results:
                putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true)
            }

            speechRecognizer?.setRecognitionListener(object : RecognitionListener {
                override fun onReadyForSpeech(params: Bundle) {
                    Log.d("SpeechModule", "onReadyForSpeech: $params")
                    sendEvent("onSpeechStart")
                }

                override fun onBeginningOfSpeech() {}

                override fun onRmsChanged(rmsdB: Float) {}

                override fun onBufferReceived(buffer: ByteArray) {}

                override fun onEndOfSpeech() {}

                override fun onError(error: Int) {
                    Log.e("SpeechModule", "onError: $error")
                    val params = Arguments.createMap().apply {
                        putString("error", "SpeechRecognizer error code: $error")
                    }
                    sendEvent("onSpeechError", params)
                    // stop posts a new UI-thread task that destroys the recognizer and emits
                    // onSpeechStop, so JS sees onSpeechError and then onSpeechStop.
                    stop()
                }

                override fun onResults(results: Bundle) {
                    Log.d("SpeechModule", "onResults bundle = $results")

                    val matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    Log.d("SpeechModule", "Final matches = $matches")

                    // Only the first match is forwarded; a null or empty list skips onSpeechFinal,
                    // but onSpeechStop below is still sent.
                    matches?.firstOrNull()?.let {
                        val params = Arguments.createMap().apply {
                            putString("text", it)
                        }
                        sendEvent("onSpeechFinal", params)
                    }

                    // The recognizer is not released here; the next start or stop releases it.
                    sendEvent("onSpeechStop")
                }

                override fun onPartialResults(partialResults: Bundle) {
                    Log.d("SpeechModule", "onPartialResults bundle = $partialResults")

                    val matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                    Log.d("SpeechModule", "Partial matches = $matches")

                    // Each partial callback forwards only the first match, and empty partial
                    // results emit nothing.
                    matches?.firstOrNull()?.let {
                        val params = Arguments.createMap().apply {
                            putString("text", it)
                        }
                        sendEvent("onSpeechPartial", params)
                    }
                }

                override fun onEvent(eventType: Int, params: Bundle) {
                    Log.d("SpeechModule", "onEvent: type=$eventType params=$params")
                }
            })

            speechRecognizer?.startListening(recognizerIntent)
        }
    }

    @ReactMethod
    fun stop() {
        // onSpeechStop is emitted even when no recognizer exists.
        UiThreadUtil.runOnUiThread {
            stopInternal()
            sendEvent("onSpeechStop")
        }
    }

    /**
     * Stops, cancels and destroys the recognizer in that order, then clears the field; a second
     * call finds null and does nothing.
     */
    private fun stopInternal() {
        speechRecognizer?.stopListening()
        speechRecognizer?.cancel()
        speechRecognizer?.destroy()
        speechRecognizer = null
    }
}
