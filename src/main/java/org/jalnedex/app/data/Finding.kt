/*
 * One driver-and-scale result: its sentence, whether favourable, and its ranking score.
 */
package org.jalnedex.app.data

data class Finding(val text: String, val good: Boolean, val strength: Double)
