// Stand-in for huynguyen.hlibs, which no registry serves: opens an address.
package huynguyen.hlibs.android.inet

import android.app.Activity
import android.content.Intent
import android.net.Uri

object Browser {
    fun startTab(activity: Activity, url: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
