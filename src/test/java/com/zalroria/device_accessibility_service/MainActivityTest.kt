package com.zalroria.device_accessibility_service

import android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN
import android.accessibilityservice.AccessibilityServiceInfo
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ResolveInfo
import android.content.pm.ServiceInfo
import android.os.Looper
import android.provider.Settings
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.R.id.snackbar_action
import com.sun.net.httpserver.HttpServer
import com.zalroria.device_accessibility_service.Services.DeviceAccessibilityService
import java.net.InetSocketAddress
import java.security.Security
import org.acra.ACRA
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog

/** MainActivity as Android creates it, after App. */
fun start(action: String? = null) = Robolectric.buildActivity(
    MainActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java).setAction(action)).setup()

/** The service enabled, as by the user, and running. */
fun enableService(): DeviceAccessibilityService {
    val info = AccessibilityServiceInfo()
    info.resolveInfo = ResolveInfo()
    info.resolveInfo.serviceInfo = ServiceInfo().apply { packageName = BuildConfig.APPLICATION_ID; name = DeviceAccessibilityService::class.java.name }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(AccessibilityManager::class.java)).setEnabledAccessibilityServiceList(listOf(info))
    return Robolectric.setupService(DeviceAccessibilityService::class.java)
}

/** The snackbar's text view, once the main looper has run. */
fun MainActivity.snackbar(): TextView? {
    repeat(20) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle() }
    return findViewById(com.google.android.material.R.id.snackbar_text)
}

/** Not a test: the app's start in Robolectric, the Android host here (README). */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val service = System.getProperty("service")?.let { enableService() }
        val activity = start(System.getProperty("action")).get()
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        System.getProperty("menu")?.let { toolbar.menu.performIdentifierAction(activity.resources.getIdentifier(it, "id", BuildConfig.APPLICATION_ID), 0) }
        val snackbar = activity.snackbar()?.text
        println("toolbar: ${toolbar.title}, menu: ${(0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title }}")
        println("snackbar: $snackbar")
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("dialog: ${shadowOf(it).title}: ${shadowOf(it).message}") }
        generateSequence { shadowOf(activity).nextStartedActivity }.forEach { println("started: $it") }
        println("finishing: ${activity.isFinishing}, nextAction: ${App.nextAction}, global actions: ${service?.let { shadowOf(it).globalActionsPerformed }}")
    }
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun MainActivity.started() = shadowOf(this).nextStartedActivity

    private fun MainActivity.clickMenu(id: Int) = requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0)

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog())

    @Test
    fun startShowsMainScreenAndAsksToEnableTheService() {
        assertTrue(ACRA.isInitialised)
        assertEquals("Conscrypt", Security.getProviders()[0].name)
        assertEquals("database", App.db.openHelper.databaseName)
        val activity = start().get()
        assertEquals(4, activity.requireViewById<Toolbar>(R.id.toolbar).menu.size())
        assertEquals(app.getString(R.string.enable_accessibility_for_access_all_feature), activity.snackbar()!!.text)
        activity.requireViewById<TextView>(snackbar_action).performClick()
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, activity.started().action)
    }

    @Test
    fun menu() {
        val activity = start().get()
        activity.clickMenu(R.id.menu_info)
        assertEquals("Hi \u2764", dialog().title)
        assertTrue(dialog().message.startsWith("This app develop by"))
        activity.clickMenu(R.id.menu_help)
        assertEquals("https://help-pages.example/actions-helper.html", activity.started().dataString)
        activity.clickMenu(R.id.menu_open_system_settings)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, activity.started().action)
        shadowOf(app).checkActivities(true)
        activity.clickMenu(R.id.menu_open_system_settings)
        assertEquals("Lỗi!", dialog().title)
        @Suppress("DEPRECATION")
        assertTrue(activity.onOptionsItemSelected(RoboMenuItem(R.id.action_settings)))
        activity.clickMenu(R.id.menu_exit)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun intentActions() {
        val home = start("home-screen").get()
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, home.started().apply { assertTrue(hasCategory(Intent.CATEGORY_HOME)) }.flags)
        assertTrue(home.isFinishing)
        val tool1 = start("tool1").get()
        assertEquals("tool1", App.nextAction)
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, tool1.started().action)
        start("tool")
        assertEquals("tool1", App.nextAction)
        val controller = start("unknown")
        assertFalse(controller.get().isFinishing)
        controller.newIntent(Intent("tool2"))
        assertEquals("tool2", App.nextAction)
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun actionLaunchesMiHome() {
        val miHome = ComponentName("com.xiaomi.smarthome", "Main")
        shadowOf(app.packageManager).addActivityIfNotPresent(miHome)
        shadowOf(app.packageManager).addIntentFilterForActivity(miHome, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val activity = start("action3").get()
        assertEquals("miAction3", App.nextAction)
        assertEquals(miHome, activity.started().component)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun updateCheck() {
        enableService()
        var version = "2.0"
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { body -> body.write(version.toByteArray()) } }
        server.start()
        System.setProperty("update.url", "http://127.0.0.1:${server.address.port}/")
        try {
            val activity = start().get()
            assertEquals("Bản cập nhật mới ${app.getString(R.string.app_name)}(2.0)", activity.snackbar()!!.text)
            activity.requireViewById<TextView>(snackbar_action).performClick()
            assertEquals("market://details?id=${app.packageName}", activity.started().dataString)
            version = "1.0"
            assertNull(start().get().snackbar())
        } finally {
            System.clearProperty("update.url")
            server.stop(0)
        }
    }

    @Test
    fun lockscreenCommandLocksTheScreen() {
        val service = enableService()
        assertTrue(start("lockscreen").get().isFinishing)
        assertEquals(listOf(GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun pendingActionClicksItsNodeInTheNextWindow() {
        val service = enableService()
        start("action2")
        val nodes = List(4) { AccessibilityNodeInfo.obtain().apply { isClickable = it > 0 } }
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED).apply { packageName = "com.xiaomi.smarthome" }
        shadowOf(nodes[0]).addChild(nodes[1])
        shadowOf(service).setRootInActiveWindow(nodes[0])
        service.onAccessibilityEvent(event)
        assertEquals("miAction2", App.nextAction)
        shadowOf(nodes[0]).addChild(nodes[2])
        shadowOf(nodes[2]).addChild(nodes[3])
        service.onAccessibilityEvent(event)
        assertEquals(listOf(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(nodes[2]).performedActions)
        assertEquals("", App.nextAction)
    }
}
