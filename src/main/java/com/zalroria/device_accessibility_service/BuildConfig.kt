package com.zalroria.device_accessibility_service

object BuildConfig {
    const val DEBUG = false
    const val APPLICATION_ID = "com.zalroria.device_accessibility_service"
    const val BUILD_TYPE = "release"
    const val VERSION_CODE = 1
    const val VERSION_NAME = "1.0"
}
