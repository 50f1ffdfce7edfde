package com.lanvolix.kryten.persist

import androidx.room.RoomDatabase

/**
 * The Room database for this app
 */
abstract class Database : RoomDatabase() {
    /**
     * The single DAO this database exposes. All module persistence goes through it.
     */
    abstract fun moduleDao(): ModuleDao
}
