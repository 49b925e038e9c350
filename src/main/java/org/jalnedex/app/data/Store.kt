/*
 * Persists settings, tracker definitions and per-day values in a private SharedPreferences file,
 * with trackers and days encoded as JSON strings. Trackers live as one JSON array under a single
 * key, and each day is a JSON object keyed by tracker id, stored under "d_" plus the ISO date. csv
 * combines the tracker list with every stored day, sorted by date.
 */
package org.jalnedex.app.data

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

class Store(context: Context) {
    private val p = context.applicationContext.getSharedPreferences("patterns", Context.MODE_PRIVATE)

    var voiceOn: Boolean get() = p.getBoolean("voice", true); set(v) { p.edit().putBoolean("voice", v).apply() }
    var remindOn: Boolean get() = p.getBoolean("remind", true); set(v) { p.edit().putBoolean("remind", v).apply() }
    var remindAt: Int get() = p.getInt("remindAt", 21 * 60); set(v) { p.edit().putInt("remindAt", v).apply() }
    var askedNotify: Boolean get() = p.getBoolean("askedNotify", false); set(v) { p.edit().putBoolean("askedNotify", v).apply() }

    fun trackers(): List<Tracker> {
        // With no saved list, DefaultTrackers is returned and not written back.
        val s = p.getString("trackers", null) ?: return DefaultTrackers
        val a = JSONArray(s)
        // An unknown kind name makes Kind.valueOf throw; missing hb and on read as true, and a
        // missing u reads as an empty string.
        return (0 until a.length()).map { i ->
            val o = a.getJSONObject(i)
            Tracker(
                id = o.getLong("id"), emoji = o.getString("e"), name = o.getString("n"),
                kind = Kind.valueOf(o.getString("k")),
                higherBetter = o.optBoolean("hb", true), unit = o.optString("u"), on = o.optBoolean("on", true)
            )
        }
    }

    fun saveTrackers(l: List<Tracker>) {
        val a = JSONArray()
        l.forEach {
            a.put(JSONObject().put("id", it.id).put("e", it.emoji).put("n", it.name)
                .put("k", it.kind.name).put("hb", it.higherBetter).put("u", it.unit).put("on", it.on))
        }
        p.edit().putString("trackers", a.toString()).apply()
    }

    fun day(d: LocalDate): Map<Long, Double> {
        val s = p.getString("d_$d", null) ?: return emptyMap()
        val o = JSONObject(s)
        val m = LinkedHashMap<Long, Double>()
        // Ids are stored as JSON string keys and parsed back to Long.
        o.keys().forEach { m[it.toLong()] = o.getDouble(it) }
        return m
    }

    fun saveDay(d: LocalDate, v: Map<Long, Double>) {
        val o = JSONObject()
        v.forEach { (k, x) -> o.put(k.toString(), x) }
        p.edit().putString("d_$d", o.toString()).apply()
    }

    /**
     * A day saved with an empty map counts as not logged.
     */
    fun logged(d: LocalDate) = day(d).isNotEmpty()

    /**
     * Keys whose suffix is not a parseable date are skipped rather than failing.
     */
    fun allDays(): Map<LocalDate, Map<Long, Double>> =
        p.all.keys.filter { it.startsWith("d_") }
            .mapNotNull { k -> runCatching { LocalDate.parse(k.removePrefix("d_")) }.getOrNull()?.let { it to day(it) } }
            .toMap()

    fun csv(): String {
        val ts = trackers()
        val header = (listOf("Date") + ts.map { it.name }).joinToString(",") { csvQuote(it) }
        val rows = allDays().toSortedMap().map { (d, v) ->
            val row = listOf(d.toString()) + ts.map {
                // A tracker with no value that day gives an empty cell.
                val x = v[it.id] ?: return@map ""
                // For yes/no trackers, 1 or more gives "yes", so 0.5 gives "no".
                if (it.kind == Kind.YESNO) if (x >= 1) "yes" else "no" else fmt(x)
            }
            row.joinToString(",") { csvQuote(it) }
        }
        return header + "\n" + rows.joinToString("\n")
    }

    /**
     * Every field is quoted and inner quotes are doubled, so a"b becomes "a""b".
     */
    private fun csvQuote(s: String) = "\"${s.replace("\"", "\"\"")}\""
}
