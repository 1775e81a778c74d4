// Stand-in for huynguyen.hlibs, which no registry serves: starts another app.
package huynguyen.hlibs.android.systems

import android.content.Context

object Systems {
    /** Starts the launch intent of an installed app; nothing when it is not installed. */
    fun runApp(packageName: String, context: Context) {
        context.packageManager.getLaunchIntentForPackage(packageName)?.let { context.startActivity(it) }
    }
}
