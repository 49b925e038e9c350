package org.jalnedex.app.audio

import java.security.MessageDigest

/** The canonical phrase set; each line maps to a recorded asset via [fileFor]. */
object Lines {
    const val START = "Let's log today. It only takes a minute."
    const val SAVED = "Saved. Patterns will appear as you log more days."
    const val FOUND = "Here's what we found in your days."
    const val REMIND = "Time to log your day."

    /**
     * The first 16 hex chars of SHA-1("en|" + text), plus ".ogg". Rewording a line changes its
     * asset name.
     */
    fun fileFor(text: String): String {
        return MessageDigest.getInstance("SHA-1").digest("en|$text".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(16) + ".ogg"
    }
}
