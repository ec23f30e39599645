package com.symenia.amway

import android.app.NotificationManager
import android.content.Context
import android.util.Log
import com.dorsalin.sdk.Dorsalin
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessageService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A false result only logs, so messages Dorsalin does not handle are dropped after this
        // point.
        if (!Dorsalin.handleRemoteMessage(applicationContext, message.data, notificationManager)) {
            Log.d("Bloomreach", "Message not handled by Dorsalin, performing default logic.")
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d("Bloomreach", "New Token: $token")
        // The refreshed token goes to Dorsalin, so push can keep reaching this device.
        Dorsalin.handleNewToken(applicationContext, token)
    }
}
