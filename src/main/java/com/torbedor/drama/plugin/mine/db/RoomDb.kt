/*
 * Room database at schema version 1, holding only the video_history table and its DAO.
 */
package com.torbedor.drama.plugin.mine.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [WatchHistoryEntity::class], version = 1, exportSchema = false)
abstract class RoomDb : RoomDatabase() {

    abstract fun getVideoHistoryDao(): WatchHistoryDao

}
