package com.zalroria.device_accessibility_service

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class User(@PrimaryKey val uid: Int)
