// Stand-in for huynguyen.hlibs, which no registry serves: a message dialog.
package huynguyen.hlibs.android.dialog

import android.app.Activity
import android.app.AlertDialog

object InputDialog {
    fun Show(activity: Activity, title: String, message: String) {
        AlertDialog.Builder(activity).setTitle(title).setMessage(message)
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
