package com.zalroria.device_accessibility_service.Dao

import androidx.room.Dao

@Dao
interface UserDao
