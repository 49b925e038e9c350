/*
 * Holds the built-in tracker list and the pattern search over logged days, where days maps a date
 * to values keyed by tracker id. findings splits each enabled non-scale tracker's days at a
 * threshold. It then compares each enabled scale's average on high and low days, for the same day
 * and the next. Gaps of at least 0.6 points become ranked sentences.
 */
package org.jalnedex.app.data

import java.time.LocalDate
import kotlin.math.abs
import kotlin.math.floor

/**
 * Five words, one for each step of the 0 to 4 range in Kind.SCALE's label.
 */
val ScaleWords = listOf("None", "Low", "Medium", "High", "Very high")

val DefaultTrackers = listOf(
    Tracker(id = 1, name = "Mood", emoji = "😊", kind = Kind.SCALE, on = true),
    Tracker(id = 2, name = "Energy", emoji = "⚡", kind = Kind.SCALE, on = true),
    Tracker(id = 3, name = "Focus", emoji = "🎯", kind = Kind.SCALE, on = true),
    Tracker(id = 4, name = "Anxiety", emoji = "😰", kind = Kind.SCALE, higherBetter = false, on = false),
    Tracker(id = 5, name = "Headache", emoji = "🤕", kind = Kind.SCALE, higherBetter = false, on = false),
    Tracker(id = 6, name = "Sleep", emoji = "😴", kind = Kind.NUMBER, unit = "hours"),
    Tracker(id = 7, name = "Caffeine", emoji = "☕", kind = Kind.NUMBER, unit = "cups"),
    Tracker(id = 8, name = "Water", emoji = "💧", kind = Kind.NUMBER, unit = "glasses"),
    Tracker(id = 9, name = "Screen time", emoji = "📱", kind = Kind.NUMBER, unit = "hours"),
    Tracker(id = 10, name = "Exercise", emoji = "🏃", kind = Kind.YESNO),
    Tracker(id = 11, name = "Meditation", emoji = "🧘", kind = Kind.YESNO),
    Tracker(id = 12, name = "Time outside", emoji = "🌳", kind = Kind.YESNO),
    Tracker(id = 13, name = "Time with people", emoji = "🫂", kind = Kind.YESNO),
    Tracker(id = 14, name = "Sugar", emoji = "🍬", kind = Kind.YESNO),
    Tracker(id = 15, name = "Alcohol", emoji = "🍷", kind = Kind.YESNO),
    Tracker(id = 16, name = "Took my medicine", emoji = "💊", kind = Kind.YESNO),
)

/**
 * Whole values print without a decimal, others with one: 7.0 gives 7, and 7.5 gives 7.5.
 */
fun fmt(v: Double) = if (v == floor(v)) v.toLong().toString() else "%.1f".format(v)

/** Compares the average of each scale on days with a driver at or above its split vs below. */
fun findings(trackers: List<Tracker>, days: Map<LocalDate, Map<Long, Double>>): List<Finding> {
    val scales = trackers.filter { it.on && it.kind == Kind.SCALE }
    val drivers = trackers.filter { it.on && it.kind != Kind.SCALE }
    val out = mutableListOf<Finding>()

    for (d in drivers) {
        // Only days where this driver has a value take part. Drivers with fewer than six such days
        // are skipped.
        val logged = days.filter { d.id in it.value }
        if (logged.size < 6) continue
        // Yes/No drivers should use the natural Yes split (>= 0.5). The median
        // split only works for genuine multi-valued numeric drivers.
        val threshold: Double
        val condition: String
        if (d.kind == Kind.YESNO) {
            threshold = 0.5
            condition = "on days with ${d.name.lowercase()}"
        } else {
            val sorted = logged.values.map { it[d.id]!! }.sorted()
            // This is the upper median. For 5, 6, 7, 8 the index is 2, so the threshold is 7 and
            // days at 7 or 8 count as high.
            threshold = sorted[sorted.size / 2]
            condition = "when ${d.name.lowercase()} is ${fmt(threshold)}+ ${d.unit}".trim()
        }
        for (lag in 0..1) {
            for (s in scales) {
                val high = mutableListOf<Double>(); val low = mutableListOf<Double>()
                for ((date, vals) in logged) {
                    // With lag 1 the scale value comes from the next calendar day. Dates without
                    // that entry are skipped.
                    val target = days[date.plusDays(lag.toLong())]?.get(s.id) ?: continue
                    (if (vals[d.id]!! >= threshold) high else low).add(target)
                }
                // Both groups need at least three days, so a lopsided split drops the pair.
                if (high.size < 3 || low.size < 3) continue
                val diff = high.average() - low.average()
                if (abs(diff) < 0.6) continue
                // True when the gap points the scale's better way. For example, Anxiety
                // (higherBetter false) being lower on high days counts as good.
                val helps = (diff > 0) == s.higherBetter
                val dir = if (diff > 0) "higher" else "lower"
                val scope = if (lag == 0) condition else
                    "the day after ${if (d.kind == Kind.YESNO) d.name.lowercase() else condition.removePrefix("when ")}"
                out.add(
                    Finding(
                        "${s.emoji} ${s.name} is ${fmt(abs(diff))} points $dir $scope.",
                        helps, abs(diff) - lag * 0.2
                    )
                )
            }
        }
    }
    // distinctBy keeps the first of equal texts, which after the sort is the strongest. At most
    // ten remain.
    return out.sortedByDescending { it.strength }.distinctBy { it.text }.take(10)
}
