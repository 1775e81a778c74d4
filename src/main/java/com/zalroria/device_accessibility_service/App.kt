package com.zalroria.device_accessibility_service

import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import java.security.Security
import org.acra.config.httpSender
import org.acra.config.toast
import org.acra.data.StringFormat
import org.acra.ktx.initAcra
import org.acra.sender.HttpSender
import org.conscrypt.Conscrypt

class App : MultiDexApplication() {
    companion object {
        lateinit var db: Database
        var nextAction: String = ""
    }

    override fun onCreate() {
        super.onCreate()
        // Dark theme is forced only below API 28; on newer releases the default night mode is left
        // as is.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        }
        // Position 1 makes Conscrypt the first provider the JCA searches, ahead of the platform
        // providers.
        Security.insertProviderAt(Conscrypt.newProvider(), 1)

        // db is lateinit, so reading App.db before this assignment throws
        // UninitializedPropertyAccessException.
        db = Room
            .databaseBuilder(
                applicationContext,
                Database::class.java, "database"
            )
            .allowMainThreadQueries()
            .build()
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed before ACRA so classes in secondary dex files can be loaded during
        // initialisation.
        MultiDex.install(this)
        // ACRA starts here rather than in onCreate so crashes during onCreate are also reported.
        initAcra {
            //core configuration:
            buildConfigClass = BuildConfig::class.java
            reportFormat = StringFormat.JSON
            toast {
                //toast text to show user
                text = getString(R.string.msg_acra_comment_prompt)
            }
            httpSender {
                uri = "https://crash-reports.example/"
                httpMethod = HttpSender.Method.POST
            }
        }
    }
}
