package org.jalnedex.app

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.LocalDate
import java.util.Calendar
import org.jalnedex.app.data.Store
import org.jalnedex.app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AndroidJUnit4::class)
class ReminderTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val nm = app.getSystemService(NotificationManager::class.java)!!

    /** Robolectric doesn't register the manifest's receivers here: the test does, as the system would. */
    @Before fun receiver() {
        val found = app.packageManager.queryBroadcastReceivers(Intent(app, ReminderReceiver::class.java), 0)
        assertEquals(ReminderReceiver::class.java.name, found.single().activityInfo.name)
        app.registerReceiver(ReminderReceiver(), IntentFilter(), Context.RECEIVER_NOT_EXPORTED)
    }

    private fun fire() { alarms.nextScheduledAlarm!!.operation!!.send(); shadowOf(Looper.getMainLooper()).idle() }

    private fun armedAt() = Calendar.getInstance().apply { timeInMillis = alarms.nextScheduledAlarm!!.triggerAtMs }
        .let { listOf(it[Calendar.HOUR_OF_DAY], it[Calendar.MINUTE]) }

    @Test fun reminderSwitchArmsTheAlarmAtItsTime() {
        Store(app).remindAt = 7 * 60 + 15
        launch().onActivity { assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(it).lastRequestedPermission.requestedPermissions.single()) }
        assertTrue(Store(app).askedNotify)
        assertEquals(listOf(7, 15), armedAt())
        compose.onNodeWithText("Setup").performClick()
        compose.onNodeWithText("Daily reminder").performScrollTo().performClick()
        assertNull(alarms.nextScheduledAlarm)
        compose.onNodeWithText("Daily reminder").performClick()
        assertEquals(listOf(7, 15), armedAt())
    }

    @Test fun alarmRemindsOnlyWhenTodayIsNotLogged() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        launch()
        fire()
        val n = shadowOf(nm).allNotifications.single()
        assertEquals("Time to log your day", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(n.contentIntent).savedIntent.component!!.className)
        nm.cancelAll()
        Store(app).saveDay(LocalDate.now(), mapOf(1L to 2.0))
        fire() // the receiver re-armed it
        assertEquals(0, shadowOf(nm).allNotifications.size)
    }
}
