// Stand-in for the Dorsalin SDK's entry point (com.dorsalin.sdk is not served by any registry here):
// shows Dorsalin's push messages as notifications and keeps the push token on the device.
package com.dorsalin.sdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

object Dorsalin {
    private const val CHANNEL_ID = "dorsalin"
    private var lastNotificationId = 0

    /** Posts a notification and returns true when [data] is a Dorsalin message ("source" = "dorsalin"). */
    fun handleRemoteMessage(
        context: Context,
        data: Map<String, String>?,
        notificationManager: NotificationManager
    ): Boolean {
        if (data?.get("source") != "dorsalin") return false
        notificationManager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Dorsalin", NotificationManager.IMPORTANCE_DEFAULT)
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(data["title"])
            .setContentText(data["message"])
            .build()
        notificationManager.notify(++lastNotificationId, notification)
        return true
    }

    /** Keeps the push token; there is no Dorsalin server to send it to here. */
    fun handleNewToken(context: Context, token: String) {
        context.getSharedPreferences("dorsalin", Context.MODE_PRIVATE)
            .edit()
            .putString("push_token", token)
            .apply()
    }
}
