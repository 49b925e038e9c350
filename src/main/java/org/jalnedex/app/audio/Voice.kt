/*
 * Plays recorded phrase clips from the voice asset folder, found by the file name Lines.fileFor
 * derives from each text. An instance holds one MediaPlayer at a time and checks the asset list
 * before playing. notifyLine plays on its own with notification usage and frees its player itself.
 * Both paths run the callback when playback ends, errors or throws.
 */
package org.jalnedex.app.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer

/** Plays the pre-recorded lines. Silently does nothing if a file is missing,
 *  so the UI never depends on audio. */
class Voice(context: Context) {
    private val app = context.applicationContext
    private var player: MediaPlayer? = null
    /**
     * Asset names are listed once at construction. A null listing becomes an empty set, so every
     * say then completes at once.
     */
    private val recorded = (app.assets.list("voice") ?: emptyArray()).toSet()

    fun say(text: String, onDone: () -> Unit = {}) {
        val f = Lines.fileFor(text)
        // A missing clip calls onDone straight away, so callers waiting on it still go on.
        if (f !in recorded) { onDone(); return }
        // Stops and frees any earlier clip, so only one player is held.
        release()
        player = try {
            val afd = app.assets.openFd("voice/$f")
            MediaPlayer().apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                // The MediaPlayer docs allow closing the descriptor once setDataSource returns.
                afd.close()
                setOnCompletionListener { onDone() }
                // Returning true marks the error as handled, so the completion listener does not
                // also run.
                setOnErrorListener { _, _, _ -> onDone(); true }
                prepare()
                start()
            }
        } catch (_: Exception) { onDone(); null }
    }

    fun release() {
        // stop can throw in some player states. That is swallowed, so release still runs.
        player?.let { try { it.stop() } catch (_: Exception) {} ; it.release() }
        player = null
    }

    companion object {
        /** Fire-and-forget playback without an instance, for notifications
         *  (called from a BroadcastReceiver with goAsync()). */
        fun notifyLine(context: Context, text: String, done: () -> Unit) {
            try {
                // There is no asset-list check here: a missing clip makes openFd throw, and the
                // catch calls done.
                val afd = context.assets.openFd("voice/" + Lines.fileFor(text))
                val p = MediaPlayer()
                p.setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build()
                )
                p.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                afd.close()
                // Each listener frees its own player, since no reference to it is kept after this
                // call returns.
                p.setOnCompletionListener { it.release(); done() }
                p.setOnErrorListener { mp, _, _ -> mp.release(); done(); true }
                p.prepare()
                p.start()
            } catch (_: Exception) { done() }
        }
    }
}
