/*
 * Turns incoming Firebase Cloud Messaging messages that carry a notification part into system
 * notifications. onMessageReceived hands the message to NotificationPayload, which reads title,
 * body, tag, url and pool once when it is constructed. show then builds the notification and posts
 * it under the resolved tag. Tapping the notification opens MainActivity with url and poolId as
 * extras.
 */
package fr.garbelix.ico.icomanager.notifications

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.iwc.icare.R
import fr.garbelix.ico.icomanager.MainActivity
import app.notification.NotificationHelper

class IcoFcmService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        // Data-only messages have no notification part, so nothing is shown for them.
        message.notification?.let { NotificationPayload(message).show(this) }
    }

    class NotificationPayload(message: RemoteMessage) {

        val title = message.notification?.title ?: message.data["title"]
        val body = message.notification?.body ?: message.data["body"]
        val tag = resolveTag(message.notification?.tag)
        val url = message.data["url"]
        /**
         * The pool entry is parsed as an Int, and poolId is -1 when the key is absent.
         */
        val poolId = message.data["pool"]?.toInt() ?: -1

        /**
         * The id is always 0, so the tag alone decides whether a new notification replaces an
         * earlier one.
         */
        fun show(context: Context) = NotificationHelper
            .getNotificationManager(context)
            .notify(tag, 0, buildNotification(context))

        /**
         * The summary shows the first three characters of the body plus an ellipsis, e.g. body
         * "Bonjour" gives "Bon…".
         */
        fun buildNotification(context: Context) = NotificationCompat.Builder(context, "fcm_fallback_notification_channel")
            .setSmallIcon(R.drawable.ic_notification)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(
                NotificationCompat.BigTextStyle()
                    .setSummaryText(body?.let { it.take(3) + "\u2026" })
                    .bigText(body)
            )
            .setContentIntent(createContentIntent(context))
            .build()

        /**
         * The request code comes from the tag, so distinct tags normally get separate pending
         * intents rather than one shared one.
         */
        fun createContentIntent(context: Context) = PendingIntent.getActivity(
            context,
            tag.hashCode(),
            Intent(context, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("url", url)
                putExtra("poolId", poolId)
            },
            // A reused tag gets the new message's extras
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        /**
         * A null or blank tag is replaced by one built from the uptime in milliseconds, e.g.
         * "FCM-Notification:123456", so untagged messages normally do not replace each other.
         */
        fun resolveTag(messageTag: String?) = messageTag?.let { if (it.isNotBlank()) it else null }
            ?: "FCM-Notification:${SystemClock.uptimeMillis()}"

    }

}
