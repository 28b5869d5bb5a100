/*
 * Posts a notification about a job that opens a save screen when tapped. Each call registers the
 * channel and builds an intent: AiVideoEnhancerSaveActivity when type equals the ordinal of
 * EnhanceType.AI_VIDEO_ENHANCER, otherwise AiVideoSaveActivity. It then wraps the intent in a
 * PendingIntent and posts the notification under a fixed id.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.obvinix.photo.enhancer.R
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoEnhancerSaveActivity
import com.obvinix.photo.enhancer.aiVideo.ui.activity.AiVideoSaveActivity

object NotificationHelper {
    fun showNotification(
        context: Context,
        title: String,
        message: String,
        jodId: String,
        type: Int,
        sid: String? = null
    ) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val CHANNEL_ID = "Photo Enhancer"
        val CHANNEL_NAME = "Photo Enhancer"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance)
        // Creating a channel that already exists leaves its settings unchanged except for name and
        // description, so this can run on every call.
        notificationManager.createNotificationChannel(channel)

        // type is compared with an enum ordinal, so callers pass ordinal values; only the else
        // branch carries title and sid, and sid may be null.
        val intent = if (type == EnhanceType.AI_VIDEO_ENHANCER.ordinal) Intent(
            context,
            AiVideoEnhancerSaveActivity::class.java
        )
            .apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("GoWork", true)
                putExtra("EXT_JOB_ID", jodId)
                putExtra("type", type)

            } else Intent(
            context,
            AiVideoSaveActivity::class.java
        )
            .apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                putExtra("GoWork", true)
                putExtra("EXT_JOB_ID", jodId)
                putExtra("title", title)
                putExtra("sid", sid)
                putExtra("type", type)
            }

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent per target activity, so
        // the latest call overwrites its extras.
        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )


        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_tab_ai_restyle_select)
            .setAutoCancel(true)
            .setContentTitle(title)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setWhen(System.currentTimeMillis())
            .setDefaults(Notification.DEFAULT_ALL)
            .build()


        // The fixed id 1 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(1, notification)

    }
}
