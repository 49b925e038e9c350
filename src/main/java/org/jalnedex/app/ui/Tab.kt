/*
 * Four tabs, each carrying its own label string.
 */
package org.jalnedex.app.ui

enum class Tab(val label: String) { LOG("Log"), PATTERNS("Patterns"), TRENDS("Trends"), SETUP("Setup") }
