package com.zalroria.device_accessibility_service.Services

import android.accessibilityservice.AccessibilityService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalroria.device_accessibility_service.App

class DeviceAccessibilityService : AccessibilityService() {
    // MainActivity.performAction sends its commands here; type 1 locks the screen.
    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.getIntExtra("type", 0) == 1) performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN)
        }
    }

    override fun onCreate() {
        super.onCreate()
        LocalBroadcastManager.getInstance(this).registerReceiver(commandReceiver, IntentFilter("app.command"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(commandReceiver)
        super.onDestroy()
    }

    // A pending nextAction (miAction3) clicks the 3rd clickable node, depth first, in another app's window.
    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        if (event.eventType != AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED || event.packageName == packageName) return
        val number = App.nextAction.takeLastWhile { it.isDigit() }.toIntOrNull() ?: return
        val clickable = mutableListOf<AccessibilityNodeInfo>()
        fun collect(node: AccessibilityNodeInfo) {
            if (node.isClickable) clickable.add(node)
            for (i in 0 until node.childCount) node.getChild(i)?.let(::collect)
        }
        collect(rootInActiveWindow ?: return)
        if (number in 1..clickable.size) {
            clickable[number - 1].performAction(AccessibilityNodeInfo.ACTION_CLICK)
            App.nextAction = ""
        }
    }

    override fun onInterrupt() {}
}
