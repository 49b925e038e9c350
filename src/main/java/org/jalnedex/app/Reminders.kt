/*
 * Keeps at most one reminder alarm pending. sync cancels the current broadcast and, if reminders
 * are on, schedules ReminderReceiver for the next occurrence of the stored minute of the day, in a
 * five-minute window.
 */
package org.jalnedex.app

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar
import org.jalnedex.app.data.Store

object Reminders {
    /**
     * The request code, target and flags are the same on every call, so cancel matches the alarm
     * set earlier.
     */
    private fun pending(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 1, Intent(context, ReminderReceiver::class.java),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    )

    /** Schedule the next reminder per the stored settings. Inexact, no special permission. */
    fun sync(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pending(context))

        val store = Store(context)
        if (!store.remindOn) return

        val fire = Calendar.getInstance()
        // remindAt counts minutes after midnight, so 1290 gives 21:30.
        fire[Calendar.HOUR_OF_DAY] = store.remindAt / 60
        fire[Calendar.MINUTE] = store.remindAt % 60
        fire[Calendar.SECOND] = 0
        fire[Calendar.MILLISECOND] = 0
        // A time less than 30 seconds ahead counts as passed, so a sync run by the receiver firing
        // at that minute moves the alarm to the next day.
        if (fire.timeInMillis <= System.currentTimeMillis() + 30_000) fire.add(Calendar.DAY_OF_YEAR, 1)

        am.setWindow(
            AlarmManager.RTC_WAKEUP, fire.timeInMillis, 5 * 60_000L, pending(context)
        )
    }
}
