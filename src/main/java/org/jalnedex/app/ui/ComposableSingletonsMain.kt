package org.jalnedex.app.ui

import androidx.compose.runtime.Composable

internal object ComposableSingletonsMain {
    /**
     * lambda_1 is read only when this lambda runs, after the object is fully initialized, so
     * declaring it below is fine.
     */
    val lambda_2: @Composable () -> Unit = @Composable {
        AppTheme(content = lambda_1)
    }

    val lambda_1: @Composable () -> Unit = @Composable {
        App()
    }

    // placeholder text for the name field
    val lambda_3: @Composable () -> Unit = @Composable {
        T("Like Back pain or Reading", 14, color = C.Soft)
    }

    // placeholder text for the unit field
    val lambda_4: @Composable () -> Unit = @Composable {
        T("Unit, like hours or cups", 14, color = C.Soft)
    }
}
