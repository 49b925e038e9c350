package org.jalnedex.app

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider

/** Starts the app as the launcher does: the MAIN/LAUNCHER intent resolved from the manifest. */
fun launch(): ActivityScenario<Activity> {
    val ctx = ApplicationProvider.getApplicationContext<Context>()
    return ActivityScenario.launch(ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!)
}
