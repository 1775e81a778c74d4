// Stand-in for huynguyen.hlibs, which no registry serves: the update check.
package huynguyen.hlibs.android.update

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import java.net.URL

class GetUpdate {
    var updateVersion: String? = null

    companion object {
        fun Build() = GetUpdate()
    }

    /** Compares the version name read from the address in the system property update.url with the installed one. */
    fun updateCheck(context: Context, callback: (Boolean?, Exception?) -> Unit) {
        val url = System.getProperty("update.url") ?: return callback(false, null)
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        val main = Handler(Looper.getMainLooper())
        Thread {
            try {
                val version = URL(url).readText().trim()
                main.post { updateVersion = version; callback(version != installed, null) }
            } catch (e: Exception) {
                main.post { callback(false, e) }
            }
        }.start()
    }

    fun show(activity: Activity, packageName: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    }
}
