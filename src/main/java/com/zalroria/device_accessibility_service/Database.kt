package com.zalroria.device_accessibility_service

import androidx.room.RoomDatabase
import com.zalroria.device_accessibility_service.Dao.UserDao

/**
 * Changing the entities or their columns requires bumping version and adding a migration, or Room
 * fails when it opens the existing database.
 */
@androidx.room.Database(entities = [User::class], version = 1)
abstract class Database : RoomDatabase() {
    abstract fun userDao(): UserDao
}
