package com.zalroria.device_accessibility_service.databinding

import android.view.LayoutInflater
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.zalroria.device_accessibility_service.R

/** In place of the view binding that Gradle generates. */
class ActivityMainBinding(val root: CoordinatorLayout, val toolbar: Toolbar) {
    val layoutMain = root

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityMainBinding {
            val root = inflater.inflate(R.layout.activity_main, null) as CoordinatorLayout
            return ActivityMainBinding(root, root.requireViewById(R.id.toolbar))
        }
    }
}
