// Stand-in for huynguyen.hlibs, which no registry serves: the base activity.
package huynguyen.hlibs.android.activity

import androidx.appcompat.app.AppCompatActivity

open class HActivity : AppCompatActivity()
