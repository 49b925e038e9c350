/*
 * Tracker value types, each with a readable description of its values.
 */
package org.jalnedex.app.data

enum class Kind(val label: String) { SCALE("How much (0 to 4)"), NUMBER("A number"), YESNO("Yes or no") }
