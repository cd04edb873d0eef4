/*
 * Room DAO for watch-history rows, with every lookup scoped by userId and lists sorted newest
 * watchTime first. The builder shown does not allow main-thread queries, so these synchronous
 * methods must run on a background thread; the LiveData query is run by Room in the background.
 */
package com.torbedor.drama.plugin.mine.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface WatchHistoryDao {

    /**
     * REPLACE overwrites any row with the same historyId primary key, so inserting again updates
     * that entry.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertVideoHistory(historyEntity: WatchHistoryEntity)

    @Update
    fun updateVideoHistory(historyEntity: WatchHistoryEntity)

    @Delete
    fun deleteVideoHistory(historyEntity: WatchHistoryEntity)

    @Query("delete from video_history")
    fun clearTable()

    /**
     * Matches the video id, not the historyId key, and returns null when no row matches.
     */
    @Query("select * from video_history where userId=:userId and id=:id")
    fun findVideoHistoryById(userId: String, id: String): WatchHistoryEntity?

    @Query("select * from video_history where userId=:userId order by watchTime desc limit 1")
    fun findVideoHistoryLimitOne(userId: String): List<WatchHistoryEntity>

    /**
     * The LiveData emits again whenever the video_history table changes.
     */
    @Query("select * from video_history where userId=:userId order by watchTime desc")
    fun findVideoHistoryLiveData(userId: String): LiveData<List<WatchHistoryEntity>>

    @Query("select * from video_history where userId=:userId order by watchTime desc")
    fun findVideoHistory(userId: String): List<WatchHistoryEntity>

    /**
     * Moves every row owned by lastUserId to userId, leaving rows already under userId untouched.
     */
    @Query("update video_history set userId=:userId where userId=:lastUserId")
    fun updateHistoryUserId(lastUserId: String, userId: String)

    @Query("delete from video_history where userId=:userId")
    fun deleteVideoHistoryByUserId(userId: String)

}
