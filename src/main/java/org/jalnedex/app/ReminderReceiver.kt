/*
 * Handles the daily reminder alarm. It schedules the next alarm first, then stops if today is
 * already logged or notification permission is missing. Otherwise it posts a silent notification
 * that opens MainActivity and, when voice is on, plays the reminder line while the broadcast is
 * held open.
 */
package org.jalnedex.app

import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import java.time.LocalDate
import org.jalnedex.app.audio.Lines
import org.jalnedex.app.audio.Voice
import org.jalnedex.app.data.Store
import org.jalnedex.app.ui.MainActivity

class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        // Re-arm for tomorrow.
        Reminders.sync(context)

        val store = Store(context)
        if (store.logged(LocalDate.now())) return  // already logged today: stay quiet

        // From API 33, posting needs the POST_NOTIFICATIONS runtime grant. Without it the receiver
        // ends here, after the alarm for the next day is already set.
        if (Build.VERSION.SDK_INT >= 33 &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists does no harm, so this runs on every alarm. Its
        // sound is cleared, so any audio comes only from the voice line below.
        val channel = NotificationChannel(
            "patterns_quiet", "Daily reminder", NotificationManager.IMPORTANCE_DEFAULT
        ).apply { setSound(null, null) }
        nm.createNotificationChannel(channel)

        val tap = PendingIntent.getActivity(
            context, 2, Intent(context, MainActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        // The fixed id 4 means an unread reminder is replaced by the next one instead of stacking.
        nm.notify(
            4,
            Notification.Builder(context, "patterns_quiet")
                .setSmallIcon(R.drawable.ic_notify)
                .setContentTitle("Time to log your day")
                .setContentText("It only takes a minute.")
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build()
        )

        if (store.voiceOn) {
            // goAsync keeps the broadcast alive after onReceive returns, until notifyLine's
            // callback calls finish on completion, error or exception.
            val pending = goAsync()
            Voice.notifyLine(context, Lines.REMIND) { pending.finish() }
        }
    }
}
