package org.jalnedex.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.time.Duration
import java.time.LocalDate
import org.jalnedex.app.audio.Lines
import org.jalnedex.app.audio.Voice
import org.jalnedex.app.data.Kind
import org.jalnedex.app.data.Store
import org.jalnedex.app.ui.Tab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val store = Store(ctx)
    private val today = LocalDate.now()
    /** The data sources that MediaPlayer was given, in order; an asset's is told by its offset in the apk. */
    private val played = mutableListOf<DataSource>()

    @Before fun player() {
        DataSource.setFileDescriptorTransform { _, offset -> "at $offset" }
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(10, 0) }
    }

    private fun line(text: String) =
        ctx.assets.openFd("voice/" + Lines.fileFor(text)).use { DataSource.toDataSource(it.fileDescriptor, it.startOffset, it.length) }

    private fun open(tab: String) = compose.onNodeWithText(tab).performClick()
    private fun click(text: String, i: Int = 0) = compose.onAllNodesWithText(text)[i].performScrollTo().performClick()
    private fun field(i: Int) = compose.onAllNodes(hasSetTextAction())[i].performScrollTo()

    @Test fun startsOnLogAndSwitchesTabs() {
        launch()
        Tab.entries.forEach { compose.onNodeWithText(it.label).assertExists() }
        compose.onNodeWithText("Today").assertExists()
        open("Setup")
        compose.onNodeWithText("Add a tracker").assertExists()
        compose.onNodeWithText("Today").assertDoesNotExist()
    }

    @Test fun logsTodayAndShowsItAgain() {
        val app = launch()
        assertEquals(listOf(line(Lines.START)), played)
        click("High") // Mood
        field(0).performTextInput("7.5") // Sleep
        field(1).performTextInput("lots") // Caffeine: no number
        click("Yes") // Exercise
        click("Save")
        compose.onNodeWithText("Saved for today.").assertExists()
        assertEquals(listOf(line(Lines.START), line(Lines.SAVED)), played)
        assertEquals(mapOf(1L to 3.0, 6L to 7.5, 10L to 1.0), store.day(today))
        app.close(); launch()
        compose.onAllNodesWithText("High")[0].assertIsSelected()
        compose.onAllNodesWithText("Yes")[0].assertIsSelected()
        compose.onNodeWithText("7.5").assertExists()
    }

    @Test fun voicePlaysOnlyRecordedLines() {
        val v = Voice(ctx); var done = 0
        v.say("No such line.") { done++ }
        assertEquals(1, done)
        v.say(Lines.REMIND) { done++ }
        assertEquals(listOf(line(Lines.REMIND)), played)
        assertEquals(1, done) // still playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertEquals(2, done)
    }

    @Test fun patternsAndTrendsShowSavedDays() {
        // Mood is 4 on the three days with exercise and 1 on the others; sleep 6 or 8 hours.
        for (i in 0L..4L) store.saveDay(today.minusDays(i), mapOf(1L to if (i < 3) 4.0 else 1.0, 10L to if (i < 3) 1.0 else 0.0, 6L to 6.0 + i % 2 * 2))
        var app = launch()
        open("Patterns")
        compose.onNodeWithText("Patterns show after a few more days are logged.").assertExists()
        store.saveDay(today.minusDays(5), mapOf(1L to 1.0, 10L to 0.0, 6L to 8.0))
        app.close(); app = launch(); played.clear()
        open("Patterns")
        compose.onNodeWithText("😊 Mood is 3 points higher on days with exercise.").assertExists()
        assertEquals(listOf(line(Lines.FOUND)), played)
        open("Trends")
        compose.onNodeWithText("😴 Sleep: average 7 hours").assertExists()
    }

    @Test fun setupAddsAndSwitchesTrackers() {
        launch()
        open("Setup")
        click("Add tracker") // empty name
        field(0).performTextInput("  ")
        click("Add tracker")
        assertEquals(16, store.trackers().size)
        field(0).performTextInput("Reading")
        click("Yes or no")
        click("Add tracker")
        val added = store.trackers().last()
        assertEquals(listOf(17L, "Reading", Kind.YESNO, true), listOf(added.id, added.name, added.kind, added.on))
        click("😊 Mood")
        open("Log")
        compose.onNodeWithText("⭐ Reading").assertExists()
        compose.onNodeWithText("😊 Mood").assertDoesNotExist()
    }

    @Test fun exportHandsTheCsv() {
        store.saveDay(LocalDate.of(2026, 3, 2), mapOf(1L to 3.0, 10L to 1.0))
        launch()
        open("Setup")
        click("Export CSV")
        val chooser = generateSequence { shadowOf(ctx as android.app.Application).nextStartedActivity }.first { it.action == Intent.ACTION_CHOOSER }
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("text/csv", send.type)
        assertEquals(store.csv(), send.getStringExtra(Intent.EXTRA_TEXT))
        assertTrue(store.csv().lines()[1].startsWith("\"2026-03-02\",\"3\""))
    }
}
