package org.jalnedex.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.jalnedex.app.ui.Tab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test fun startsOnLogAndSwitchesTabs() {
        launch()
        Tab.entries.forEach { compose.onNodeWithText(it.label).assertExists() }
        compose.onNodeWithText("Today").assertExists()
        compose.onNodeWithText("Setup").performClick()
        compose.onNodeWithText("Add a tracker").assertExists()
        compose.onNodeWithText("Today").assertDoesNotExist()
    }
}
