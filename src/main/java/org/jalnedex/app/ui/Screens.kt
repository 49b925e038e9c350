package org.jalnedex.app.ui

import android.app.TimePickerDialog
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import org.jalnedex.app.Reminders
import org.jalnedex.app.audio.Lines
import org.jalnedex.app.audio.Voice
import org.jalnedex.app.data.Kind
import org.jalnedex.app.data.ScaleWords
import org.jalnedex.app.data.Store
import org.jalnedex.app.data.Tracker
import org.jalnedex.app.data.findings
import org.jalnedex.app.data.fmt

/** A scrolling page of the tab's content. */
@Composable
private fun Page(content: @Composable ColumnScope.() -> Unit) = Column(
    Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
    verticalArrangement = Arrangement.spacedBy(12.dp), content = content
)

@Composable
private fun Choice(label: String, selected: Boolean, onClick: () -> Unit) =
    FilterChip(selected, onClick, label = { T(label, 13, color = if (selected) C.Maroon else C.Soft) })

@Composable
private fun SwitchRow(label: String, on: Boolean, onChange: (Boolean) -> Unit) =
    Row(Modifier.fillMaxWidth().toggleable(on, onValueChange = onChange), verticalAlignment = Alignment.CenterVertically) {
        T(label, 15, Modifier.weight(1f)); Switch(on, null)
    }

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LogScreen(store: Store, voice: Voice) {
    val today = remember { LocalDate.now() }
    val trackers = remember { store.trackers().filter { it.on } }
    // Every value as text: a scale's index, 1 or 0 for yes/no, a number as typed.
    val vals = remember {
        mutableStateMapOf<Long, String>().apply {
            store.day(today).forEach { (k, v) -> put(k, if (v % 1.0 == 0.0) v.toLong().toString() else v.toString()) }
        }
    }
    var saved by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { if (store.voiceOn) voice.say(Lines.START) }
    Page {
        T("Today", 22, weight = FontWeight.Bold, color = C.Maroon)
        trackers.forEach { t ->
            T("${t.emoji} ${t.name}", 16, weight = FontWeight.Medium)
            when (t.kind) {
                Kind.SCALE -> FlowRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    ScaleWords.forEachIndexed { i, w -> Choice(w, vals[t.id] == "$i") { vals[t.id] = "$i" } }
                }
                Kind.NUMBER -> Row(verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        vals[t.id] ?: "", { vals[t.id] = it }, Modifier.width(120.dp), singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
                    )
                    T(t.unit, 15, Modifier.padding(start = 8.dp), color = C.Soft)
                }
                Kind.YESNO -> Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Choice("Yes", vals[t.id] == "1") { vals[t.id] = "1" }
                    Choice("No", vals[t.id] == "0") { vals[t.id] = "0" }
                }
            }
        }
        Button({
            // Text that is no number is not stored.
            store.saveDay(today, vals.mapNotNull { (k, s) -> s.trim().toDoubleOrNull()?.let { k to it } }.toMap())
            saved = true
            if (store.voiceOn) voice.say(Lines.SAVED)
        }) { T("Save", 16, color = C.Cream) }
        if (saved) T("Saved for today.", 15, color = C.Maroon)
    }
}

@Composable
fun PatternsScreen(store: Store, voice: Voice) {
    val found = remember { findings(store.trackers(), store.allDays()) }
    LaunchedEffect(Unit) { if (found.isNotEmpty() && store.voiceOn) voice.say(Lines.FOUND) }
    Page {
        if (found.isEmpty()) T("Patterns show after a few more days are logged.", 15, color = C.Soft)
        found.forEach { f ->
            // Good findings glow, the others are rose.
            T(
                f.text, 15, Modifier.fillMaxWidth().background(if (f.good) C.Glow else C.Rose, RoundedCornerShape(8.dp))
                    .padding(12.dp), color = if (f.good) C.Ink else C.Maroon
            )
        }
    }
}

@Composable
fun TrendsScreen(store: Store) {
    val today = remember { LocalDate.now() }
    val trackers = remember { store.trackers().filter { it.on } }
    // The last 14 days, oldest first.
    val days = remember { (13 downTo 0).map { store.day(today.minusDays(it.toLong())) } }
    Page {
        trackers.forEach { t ->
            val vs = days.map { it[t.id] }
            val logged = vs.filterNotNull()
            val top = when (t.kind) { Kind.SCALE -> ScaleWords.lastIndex.toDouble(); Kind.YESNO -> 1.0; Kind.NUMBER -> logged.maxOrNull() ?: 0.0 }
            val avg = if (logged.isEmpty()) "no days yet" else "average ${fmt(logged.average())} ${t.unit}".trim()
            T("${t.emoji} ${t.name}: $avg", 15, weight = FontWeight.Medium)
            Row(Modifier.fillMaxWidth().height(48.dp), Arrangement.spacedBy(3.dp), Alignment.Bottom) {
                vs.forEach { v ->
                    val f = if (v == null || top <= 0) 0f else (v / top).toFloat().coerceIn(0f, 1f)
                    Box(Modifier.weight(1f).fillMaxHeight(f.coerceAtLeast(0.04f)).background(if (v == null) C.Line else C.Maroon))
                }
            }
        }
    }
}

@Composable
fun SetupScreen(store: Store) {
    val ctx = LocalContext.current
    var trackers by remember { mutableStateOf(store.trackers()) }
    fun save(l: List<Tracker>) { trackers = l; store.saveTrackers(l) }
    var name by remember { mutableStateOf("") }
    var kind by remember { mutableStateOf(Kind.SCALE) }
    var unit by remember { mutableStateOf("") }
    var higherBetter by remember { mutableStateOf(true) }
    var voiceOn by remember { mutableStateOf(store.voiceOn) }
    var remindOn by remember { mutableStateOf(store.remindOn) }
    var at by remember { mutableIntStateOf(store.remindAt) }
    Page {
        T("Trackers", 20, weight = FontWeight.Bold, color = C.Maroon)
        trackers.forEach { t ->
            SwitchRow("${t.emoji} ${t.name}", t.on) { on -> save(trackers.map { if (it.id == t.id) it.copy(on = on) else it }) }
        }
        T("Add a tracker", 20, weight = FontWeight.Bold, color = C.Maroon)
        OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), placeholder = ComposableSingletonsMain.namePlaceholder)
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) { Kind.entries.forEach { k -> Choice(k.label, kind == k) { kind = k } } }
        if (kind == Kind.NUMBER) OutlinedTextField(unit, { unit = it }, Modifier.fillMaxWidth(), placeholder = ComposableSingletonsMain.unitPlaceholder)
        if (kind == Kind.SCALE) SwitchRow("Higher is better", higherBetter) { higherBetter = it }
        Button({
            if (name.isNotBlank()) {
                val id = (trackers.maxOfOrNull { it.id } ?: 0) + 1
                save(trackers + Tracker(id, "⭐", name.trim(), kind, higherBetter, if (kind == Kind.NUMBER) unit.trim() else ""))
                name = ""; unit = ""
            }
        }) { T("Add tracker", 16, color = C.Cream) }

        T("Settings", 20, weight = FontWeight.Bold, color = C.Maroon)
        SwitchRow("Voice", voiceOn) { voiceOn = it; store.voiceOn = it }
        SwitchRow("Daily reminder", remindOn) { remindOn = it; store.remindOn = it; Reminders.sync(ctx) }
        TextButton({
            TimePickerDialog(ctx, { _, h, m -> at = h * 60 + m; store.remindAt = at; Reminders.sync(ctx) }, at / 60, at % 60, true).show()
        }) { T("Remind at %02d:%02d".format(at / 60, at % 60), 15, color = C.Maroon) }
        Button({
            val send = Intent(Intent.ACTION_SEND).setType("text/csv").putExtra(Intent.EXTRA_TEXT, store.csv())
            ctx.startActivity(Intent.createChooser(send, "Export"))
        }) { T("Export CSV", 16, color = C.Cream) }
    }
}
