/*
 * Runs under JUnit only as a way to launch the app, and asserts nothing. It starts a PhoneServer
 * and stores its URL as the server setting before any activity exists. It then builds the activity
 * from the app's real launch intent and prints the visible view tree and the URL the WebView was
 * told to load.
 */
package com.zalnevio.companion

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import com.zalnevio.server.PhoneServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start (README): `mvn -q test -Dtest=StartApp`. Starts the server stand-in, points the app at
 * it, opens the app as the launcher would, and prints what the screen shows. Not a test.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // use closes the server when the block ends, even if launching throws.
        PhoneServer().use { server ->
            val context = RuntimeEnvironment.getApplication()
            // commit writes synchronously, so the setting is stored before the activity is built.
            context.getSharedPreferences("zalnevio-settings", Context.MODE_PRIVATE).edit().putString("server", server.url()).commit()
            // The launch intent resolves through the manifest, so a missing launcher entry fails
            // here on the non-null assertion.
            val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
            val activity = Robolectric.buildActivity(WebActivity::class.java, launch).setup().get()
            println("== ${activity.title} (${launch.component!!.className}) ==")
            show(activity.window.decorView)
            val web = activity.findViewById<WebView>(R.id.web)
            println("web view loads: ${shadowOf(web).lastLoadedUrl}")
        }
    }

    private fun show(view: View) {
        // Hidden views and their children are skipped, and Button is checked before TextView
        // because a Button is also a TextView.
        if (!view.isShown) return
        when (view) {
            is Button -> println("[ ${view.text} ]")
            is TextView -> println(view.text)
            is ViewGroup -> for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }
}
