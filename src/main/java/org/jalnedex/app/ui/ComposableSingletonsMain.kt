package org.jalnedex.app.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsMain {
    /**
     * appContent is read only when this lambda runs, after the object is fully initialized, so
     * declaring it below is fine.
     */
    val themedApp: @Composable () -> Unit = @Composable {
        AppTheme(content = appContent)
    }

    val appContent: @Composable () -> Unit = @Composable {
        App()
    }

    // placeholder text for the name field
    val namePlaceholder: @Composable () -> Unit = @Composable {
        T("Like Back pain or Reading", 14, color = C.Soft)
    }

    // placeholder text for the unit field
    val unitPlaceholder: @Composable () -> Unit = @Composable {
        T("Unit, like hours or cups", 14, color = C.Soft)
    }
}
