/*
 * Drives the app's push-message service, its speech-recognition native module and the carousel
 * data-request event in one Robolectric test, printing each outcome to standard output instead of
 * asserting it. The FCM part finds the service through the manifest, gives it a token and two
 * messages, then reads back the posted notifications and the stored token. The speech part
 * registers an event emitter on a ReactApplicationContext so every event the module sends prints
 * as a "JS:" line. The test idles the main looper after each step so queued work runs first. The
 * dispatcher part builds one event and prints its name and data.
 */
package com.symenia.amway

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.speech.SpeechRecognizer
import com.dorsalin.sdk.models.InAppContentBlock
import com.dorsalin.widget.carousel.CarouselDataRequestEventType
import com.dorsalin.widget.carousel.RnContentBlockCarouselDataRequestEvent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSpeechRecognizer

/**
 * Starts the app under Robolectric and plays the parts of Firebase Cloud Messaging, React Native's
 * JS side and its event dispatcher, printing what each job gives back. Run by `-Pexample`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * Every part uses this one application, so the services, preferences and notification manager
     * read here are the ones the code under test writes to.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // Sends android.util.Log output to standard output, so log lines from the code under test
        // appear among the println lines.
        ShadowLog.stream = System.out
        // The three parts share only the application context; their lines are told apart by the
        // FCM:, JS: and Dispatcher: prefixes.
        playFirebaseCloudMessaging()
        playReactNative()
        playEventDispatcher()
    }

    private fun playFirebaseCloudMessaging() {
        // Resolves the messaging action within this package as Android would; single() fails the
        // run if the manifest declares no matching service or more than one.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val name = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        println("FCM: the service for com.google.firebase.MESSAGING_EVENT is $name")
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(name) as Class<out Service>
        // Robolectric runs the service's create step before the calls below; the cast fails if the
        // class does not extend FirebaseMessagingService.
        val service = Robolectric.buildService(serviceClass).create().get() as FirebaseMessagingService

        service.onNewToken("fcm-token-0001")
        // Has source=dorsalin, so one notification with this title and text is expected.
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("source", "dorsalin")
                .addData("title", "Your order has shipped")
                .addData("message", "It arrives on Friday.")
                .build()
        )
        // Has no source key, so nothing should be posted for it; whatever it logs prints through
        // ShadowLog.
        service.onMessageReceived(
            RemoteMessage.Builder("sender@fcm.googleapis.com").addData("coupon", "SAVE10").build()
        )

        val notificationManager = context.getSystemService(NotificationManager::class.java)
        // Lists every notification posted on the shadow manager during this run, one printed line
        // each.
        for (notification in shadowOf(notificationManager).allNotifications) {
            val extras = notification.extras
            println("FCM: notification posted: " +
                "${extras.getString(Notification.EXTRA_TITLE)} / ${extras.getString(Notification.EXTRA_TEXT)}")
        }
        // The file name and key must match where the token is written, or this prints null.
        val token = context.getSharedPreferences("dorsalin", Context.MODE_PRIVATE).getString("push_token", null)
        println("FCM: token kept by Dorsalin: $token")
    }

    private fun playReactNative() {
        val reactContext = ReactApplicationContext(context)
        // Needs a started activity: with no current activity, start creates no recognizer.
        reactContext.currentActivity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Acts as the JS side's emitter, printing each event; null data prints as nothing, e.g.
        // "JS: onSpeechStop ".
        reactContext.registerJSModule(RCTDeviceEventEmitter::class.java, RCTDeviceEventEmitter { event, data ->
            println("JS: $event ${data ?: ""}")
        })
        // Takes the module from the package as React Native does, choosing it by the name JS uses.
        val module = SpeechRecognizerPackage().createNativeModules(reactContext)
            .single { it.getName() == "SpeechRecognizer" } as SpeechRecognizerModule

        module.start("th-TH")
        // Lets the work queued by start run before the latest recognizer is fetched.
        idleMainLooper()
        val recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
        recognizer.triggerOnReadyForSpeech(Bundle())
        // Only the first candidate of a bundle is sent on, so this prints onSpeechPartial sawas.
        recognizer.triggerOnPartialResults(candidates("sawas"))
        // Expected to print onSpeechFinal with "sawasdee krub", then onSpeechStop.
        recognizer.triggerOnResults(candidates("sawasdee krub", "sawatdee krub"))
        // Prints onSpeechError with the numeric code, then onSpeechStop.
        recognizer.triggerOnError(SpeechRecognizer.ERROR_NO_MATCH)
        idleMainLooper()
        // stop sends onSpeechStop even when no recognizer is running.
        module.stop()
        idleMainLooper()
    }

    private fun playEventDispatcher() {
        val event = RnContentBlockCarouselDataRequestEvent(
            1, 42, CarouselDataRequestEventType.FILTER,
            listOf(InAppContentBlock("block-1", "Summer banner"), InAppContentBlock("block-2", "New arrivals"))
        )
        // The data prints the request type as "filter" and each block as a separate JSON string.
        println("Dispatcher: ${event.getEventName()} ${event.getEventData()}")
    }

    /**
     * Puts the texts under RESULTS_RECOGNITION in the order given, the shape the recognizer's
     * result callbacks receive.
     */
    private fun candidates(vararg texts: String) = Bundle().apply {
        putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, arrayListOf(*texts))
    }

    /**
     * Runs every task already queued on the main looper, where UiThreadUtil.runOnUiThread posts
     * its work.
     */
    private fun idleMainLooper() = shadowOf(Looper.getMainLooper()).idle()
}
