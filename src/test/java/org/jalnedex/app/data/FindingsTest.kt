package org.jalnedex.app.data

import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Test

class FindingsTest {
    private val mood = Tracker(1, "😊", "Mood", Kind.SCALE)
    private val anxiety = Tracker(2, "😰", "Anxiety", Kind.SCALE, higherBetter = false)
    private val sleep = Tracker(4, "😴", "Sleep", Kind.NUMBER, unit = "hours")
    private fun yesno(id: Long) = Tracker(id, "🏃", "Habit $id", Kind.YESNO)

    /** Day i of [rows]; a gap of [step] days between them. */
    private fun days(rows: List<Map<Long, Double>>, step: Long = 2) = rows.withIndex().associate { (i, m) -> LocalDate.of(2026, 1, 1).plusDays(step * i) to m }
    /** Six days, habit 10 on the first [n]; the scale [id] is [on] then, else [off]. */
    private fun split(n: Int, on: Double, off: Double, id: Long = 1) = (0 until 6).map { mapOf(10L to if (it < n) 1.0 else 0.0, id to if (it < n) on else off) }
    private fun texts(ts: List<Tracker>, rows: List<Map<Long, Double>>, step: Long = 2) = findings(ts, days(rows, step)).map { it.text }

    @Test fun rules() {
        val ts = listOf(mood, yesno(10))
        assertEquals(listOf("😊 Mood is 3 points higher on days with habit 10."), texts(ts, split(3, 4.0, 1.0)))
        assertEquals(emptyList<String>(), texts(ts, split(3, 4.0, 1.0).take(5))) // under 6 days
        assertEquals(emptyList<String>(), texts(ts, split(2, 4.0, 1.0))) // 2 days on a side
        assertEquals(emptyList<String>(), texts(ts, split(3, 2.5, 2.0))) // under 0.6
        // Numbers split at the upper median: 8 of 5..10.
        val nights = (5..10).map { mapOf(4L to it.toDouble(), 1L to if (it >= 8) 3.0 else 1.0) }
        assertEquals(listOf("😊 Mood is 2 points higher when sleep is 8+ hours."), texts(listOf(mood, sleep), nights))
        // On following days the next day counts too, at 0.2 less strength.
        val week = (0..8).map { i -> mapOf(1L to if (i < 5) 4.0 else 1.0) + if (i < 8) mapOf(10L to if (i < 4) 1.0 else 0.0) else emptyMap() }
        assertEquals(listOf(2.8, 2.25), findings(ts, days(week, 1)).map { it.strength })
        // good follows higherBetter; at most 10 come back.
        assertEquals(listOf(false), findings(listOf(anxiety, yesno(10)), days(split(3, 4.0, 1.0, 2))).map { it.good })
        val many = (10L..21L).map(::yesno)
        assertEquals(10, findings(listOf(mood) + many, days(split(3, 4.0, 1.0).map { d -> d + many.associate { it.id to d[10L]!! } })).size)
    }
}
