/*
 * Tests the app's FCM service through the class its manifest registers for the messaging action,
 * created by Robolectric as Android would create it. Each test gives the service a message or a
 * token. It then checks the effect through the shadow notification manager, the shadow log or the
 * dorsalin shared preferences, rather than calling the Dorsalin object directly.
 */
package com.symenia.amway

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MessageServiceTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Taken from the same application the service runs in, so its shadow sees the notifications
     * the service posts.
     */
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    /** The service the manifest registers for FCM's messaging event, created as Android does. */
    private fun registeredService(): MessageService {
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.packageName)
        val name = context.packageManager.queryIntentServices(intent, 0).single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val serviceClass = Class.forName(name) as Class<out Service>
        // The cast fails the test if the manifest names a class other than MessageService.
        return Robolectric.buildService(serviceClass).create().get() as MessageService
    }

    /**
     * Adds the pairs to a new builder in order, e.g. "source" to "dorsalin" becomes the data entry
     * source=dorsalin.
     */
    private fun message(vararg data: Pair<String, String>): RemoteMessage =
        data.fold(RemoteMessage.Builder("sender@fcm.googleapis.com")) { builder, (key, value) ->
            builder.addData(key, value)
        }.build()

    @Test
    fun `a Dorsalin message is shown as one notification with its title and text`() {
        registeredService().onMessageReceived(
            message("source" to "dorsalin", "title" to "Sale", "message" to "Half price today")
        )

        val notification = shadowOf(notificationManager).allNotifications.single()
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun `a message not from Dorsalin shows nothing and is only logged`() {
        // Source is not dorsalin, so a title alone must still post nothing.
        registeredService().onMessageReceived(message("source" to "other", "title" to "Sale"))

        assertTrue(shadowOf(notificationManager).allNotifications.isEmpty())
        // The tag must hold exactly this one message, so nothing else is logged under it on this
        // path.
        assertEquals(
            listOf("Message not handled by Dorsalin, performing default logic."),
            ShadowLog.getLogsForTag("Bloomreach").map { it.msg }
        )
    }

    @Test
    fun `a new token is left with Dorsalin`() {
        registeredService().onNewToken("token-1")

        val kept = context.getSharedPreferences("dorsalin", Context.MODE_PRIVATE)
            .getString("push_token", null)
        assertEquals("token-1", kept)
    }
}
