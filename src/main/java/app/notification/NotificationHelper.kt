/*
 * Registers a fallback notification channel on Android O and later, through a notification manager
 * taken from the context's system services.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import com.google.android.gms.common.util.PlatformVersion
import com.iwc.icare.R

class NotificationHelper {

    companion object {
        fun createNotificationChannel(context: Context) {
            // Notification channels exist only from Android O, so on older versions nothing is
            // created.
            if (PlatformVersion.isAtLeastO()) {
                // Create Notification Channel 2 for backup
                val name = context.getString(R.string.fcm_fallback_notification_channel_label)
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                // The channel id is fixed, so registering it again does not add a second channel.
                val channel2 = NotificationChannel("fcm_fallback_notification_channel", name, importance)

                // Register the channel with the system
                getNotificationManager(context).createNotificationChannel(channel2)
            }
        }

        fun getNotificationManager(context: Context): NotificationManager {
            return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        }
    }

}
