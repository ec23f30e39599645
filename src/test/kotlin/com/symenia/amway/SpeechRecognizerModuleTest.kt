/*
 * Tests the speech-recognition native module by loading it through its package, giving it a
 * started activity and recording each event it sends to JS as a string. Most tests begin a session
 * with startListening, which calls start, idles the main looper and takes the last recognizer
 * Robolectric created. They then fire that recognizer's callbacks and check the recorded events,
 * or whether the recognizer was destroyed. The looper is idled again before checking events, so
 * queued work has run.
 */
package com.symenia.amway

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSpeechRecognizer

@RunWith(RobolectricTestRunner::class)
class SpeechRecognizerModuleTest {
    /** What the JS side received: each event's name and, where it has one, its single value. */
    private val events = mutableListOf<String>()
    /**
     * JUnit builds a new instance for each test, so this context and the events list start fresh
     * every time.
     */
    private val reactContext = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private lateinit var module: SpeechRecognizerModule

    @Before
    fun loadModuleAsReactNativeDoes() {
        reactContext.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Records each event as its name followed by the map's text and error values when present,
        // e.g. onSpeechPartial with text sawas becomes "onSpeechPartial sawas"; null data gives
        // the bare name.
        reactContext.registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { name, data ->
            val map = data as WritableMap?
            events += listOfNotNull(name, map?.getString("text"), map?.getString("error")).joinToString(" ")
        })
        // single fails if the package returns no module with this name, or more than one.
        module = SpeechRecognizerPackage().createNativeModules(reactContext)
            .single { it.getName() == "SpeechRecognizer" } as SpeechRecognizerModule
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun startListening(): ShadowSpeechRecognizer {
        module.start("th-TH")
        idle()
        // Returns the shadow of the most recently created recognizer, so each further start hands
        // back the newer one.
        return shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
    }

    private fun candidates(vararg texts: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
    }

    @Test
    fun `start listens in the locale with the free-form model and partial results`() {
        val intent = startListening().lastRecognizerIntent

        assertEquals("th-TH", intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE))
        assertEquals(
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM,
            intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL)
        )
        assertTrue(intent.getBooleanExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false))
    }

    @Test
    fun `a session reaches JS as start, partial, the first final candidate, then stop`() {
        val recognizer = startListening()
        recognizer.triggerOnReadyForSpeech(Bundle())
        // Only the first candidate of each bundle reaches JS, as the expected list shows.
        recognizer.triggerOnPartialResults(candidates("sawas", "sawad"))
        recognizer.triggerOnResults(candidates("sawasdee", "sawatdee"))
        idle()

        assertEquals(
            listOf("onSpeechStart", "onSpeechPartial sawas", "onSpeechFinal sawasdee", "onSpeechStop"),
            events
        )
    }

    @Test
    fun `results without candidates send onSpeechStop alone`() {
        // An empty RESULTS_RECOGNITION list, so there is no candidate for an onSpeechFinal event.
        startListening().triggerOnResults(candidates())
        idle()

        assertEquals(listOf("onSpeechStop"), events)
    }

    @Test
    fun `an error names its code, then onSpeechStop follows and the recognizer is freed`() {
        val recognizer = startListening()
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        idle()

        // The error text carries the numeric code of ERROR_NO_MATCH, not its name.
        assertEquals(listOf("onSpeechError SpeechRecognizer error code: 7", "onSpeechStop"), events)
        assertTrue(recognizer.isDestroyed)
    }

    @Test
    fun `stop frees a running recognizer and sends onSpeechStop`() {
        val recognizer = startListening()
        module.stop()
        idle()

        assertTrue(recognizer.isDestroyed)
        assertEquals(listOf("onSpeechStop"), events)
    }

    @Test
    fun `start again frees the previous recognizer, ended or still running`() {
        val ended = startListening()
        // This session has ended through results, yet the next start must still destroy it.
        ended.triggerOnResults(candidates("sawasdee"))
        val running = startListening()
        // A third start is what must destroy the second, still running, recognizer.
        startListening()

        assertTrue(ended.isDestroyed)
        assertTrue(running.isDestroyed)
    }

    @Test
    fun `stop with nothing running still sends onSpeechStop`() {
        module.stop()
        idle()

        assertEquals(listOf("onSpeechStop"), events)
    }

    @Test
    fun `start with no current activity creates no recognizer and sends nothing`() {
        // Clears the activity set in @Before, so start has no activity to create a recognizer
        // with.
        reactContext.currentActivity = null
        module.start("th-TH")
        idle()

        // null means no recognizer was created at any point in this test.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        assertTrue(events.isEmpty())
    }
}
