package com.zalroria.device_accessibility_service

import android.accessibilityservice.AccessibilityService
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.accessibility.AccessibilityManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.snackbar.Snackbar
import com.zalroria.device_accessibility_service.Services.DeviceAccessibilityService
import com.zalroria.device_accessibility_service.databinding.ActivityMainBinding
import huynguyen.hlibs.android.activity.HActivity
import huynguyen.hlibs.android.dialog.InputDialog
import huynguyen.hlibs.android.inet.Browser
import huynguyen.hlibs.android.systems.Systems
import huynguyen.hlibs.android.update.GetUpdate

class MainActivity : HActivity() {
    private lateinit var bindingLayout: ActivityMainBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingLayout = ActivityMainBinding.inflate(layoutInflater)
        setContentView(bindingLayout.root)

        val activity = this
        // The lambda always returns true, so every toolbar menu click counts as handled, including
        // ids no branch matches.
        bindingLayout.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.menu_info -> {
                    val infoMessage =
                        "This app develop by Alex Tran(devstudio.example) \u00A92023"
                    InputDialog.Show(activity, "Hi \u2764", infoMessage)
                }
                R.id.menu_help -> {
                    Browser.startTab(
                        activity,
                        "https://help-pages.example/actions-helper.html"
                    )
                }
                R.id.menu_open_system_settings -> {
                    // startActivity throws ActivityNotFoundException if nothing resolves the
                    // intent; the dialog shows its message, or "." when the message is null.
                    try {
                        activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))// open accessibility services management
                    } catch (e: Exception) {
                        InputDialog.Show(
                            activity,
                            "Lỗi!",
                            "Thiết bị không hỗ trợ: \n ${e.message ?: "."}"
                        )
                    }
                }
                R.id.menu_exit -> {
                    activity.finish()
                }
            }
            true
        }
        // handleIntent may call finish(), but finish() does not return from onCreate, so the
        // snackbar and update check below still run.
        handleIntent(intent)
        if (!isAccessibilityServiceEnabled(DeviceAccessibilityService::class.java)) {
            val snackBar = Snackbar.make(
                bindingLayout.layoutMain,
                getString(R.string.enable_accessibility_for_access_all_feature),
                Snackbar.LENGTH_LONG
            )
                .setAction(getString(R.string.open)) {
                    try {
                        activity.startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))// open accessibility services management
                    } catch (e: Exception) {
                        InputDialog.Show(
                            activity,
                            "Lỗi!",
                            "Thiết bị không hỗ trợ: \n ${e.message ?: "."}"
                        )
                    }
                }
            snackBar.show()
            disableList(listOf())
        }
        checkUpdate()
    }

    fun disableList(list: List<View>) {
        list.forEach { it.isEnabled = false }
    }

    /**
     * onNewIntent covers an activity that is already running; onCreate covers the first launch.
     * Both go through handleIntent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleIntent(it)
        }
    }

    fun handleIntent(intent: Intent) {
        // The nullable equals extension returns false for a null action, so a null action reaches
        // the final else and is logged as "null".
        if (intent.action.equals("action1")) {
            // nextAction is set before the external app starts, so the value is already in App
            // when the launch happens.
            App.nextAction = "miAction1"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action2")) {
            App.nextAction = "miAction2"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action3")) {
            App.nextAction = "miAction3"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action4")) {
            App.nextAction = "miAction4"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action5")) {
            App.nextAction = "miAction5"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action6")) {
            App.nextAction = "miAction6"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action7")) {
            App.nextAction = "miAction7"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action8")) {
            App.nextAction = "miAction8"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("action9")) {
            App.nextAction = "miAction9"
            Systems.runApp("com.xiaomi.smarthome", this)
            finish()
        } else if (intent.action.equals("tool")) {
            // This branch does not touch nextAction, so any earlier value stays in place.
            Systems.runApp("com.xiaomi.smarthome", this)
            startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            finish()
        } else if (intent.action.equals("tool1")) {
            App.nextAction = "tool1"
            startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            finish()
        } else if (intent.action.equals("tool2")) {
            App.nextAction = "tool2"
            startActivity(Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS))
            finish()
        } else if (intent.action.equals("home-screen")) {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.addCategory(Intent.CATEGORY_HOME)
            // The home activity is started in a new task rather than stacked on this one.
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(startMain)
            finish()
        } else if (intent.action.equals("lockscreen")) {
            // Type 1 is sent over the local broadcast below; this activity finishes whether or not
            // a receiver handles it.
            performAction(1)
            finish()
        } else {
            Log.w(packageName, intent.action ?: "null")
        }
    }

    fun isAccessibilityServiceEnabled(service: Class<out AccessibilityService>): Boolean {
        val am =
            this.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        // FEEDBACK_ALL_MASK includes enabled services of every feedback type.
        for (enabledService in am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            val enabledServiceInfo = enabledService.resolveInfo.serviceInfo
            // Both package and class name must match, so a service with the same class name in
            // another package is not counted.
            if (enabledServiceInfo.packageName.equals(packageName) && enabledServiceInfo.name.equals(
                    service.name
                )
            ) {
                return true
            }
        }
        return false
    }

    fun performAction(action: Int) {
        // LocalBroadcastManager delivers only to receivers registered in this process. If none is
        // registered, the command is lost.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
            Intent("app.command").also {
                it.putExtra("type", action)
            }
        )
    }

    private fun checkUpdate() {
        val update = GetUpdate.Build()
        val activity = this
        update.updateCheck(this) { result, error ->
            if (result!!) {
                val msg =
                    "Bản cập nhật mới ${
                        getString(R.string.app_name)
                    }(${
                        update.updateVersion
                    })"
                val snackbar = Snackbar.make(
                    bindingLayout.layoutMain,
                    msg, Snackbar.LENGTH_INDEFINITE
                )
                // The snackbar is indefinite, so tapping its body is one way to dismiss it without
                // starting the update.
                snackbar.view.setOnClickListener {
                    snackbar.dismiss()
                }
                snackbar.setAction("Cập nhật") {
                    update.show(activity, packageName)
                }
                snackbar.show()
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Nothing is inflated here. The toolbar listener in onCreate handles its own menu items.
        return true
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }
}
