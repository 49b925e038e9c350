/*
 * Compose effect cleanup: when Compose disposes the effect, it releases the wrapped Voice.
 */
package org.jalnedex.app.ui

import androidx.compose.runtime.DisposableEffectResult
import org.jalnedex.app.audio.Voice

class VoiceDisposable(private val voice: Voice) : DisposableEffectResult {
    override fun dispose() {
        voice.release()
    }
}
