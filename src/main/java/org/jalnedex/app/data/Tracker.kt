package org.jalnedex.app.data

/** One thing you track. A value ≥ 1 counts as "happened". */
data class Tracker(
    val id: Long,
    val emoji: String,
    val name: String,
    val kind: Kind,
    val higherBetter: Boolean = true,
    val unit: String = "",
    val on: Boolean = true,
)
