/*
 * Room row for one watched video, keyed by historyId rather than the video id, so one id can
 * appear under several users.
 */
package com.torbedor.drama.plugin.mine.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defaults let a row be built from just historyId, id and userId.
 */
@Entity(tableName = "video_history")
data class WatchHistoryEntity(
    @PrimaryKey
    var historyId: String,
    var id: String,
    var userId: String,
    var name: String = "",
    var description: String = "",
    var recommend: String = "",
    var episodeNum: String = "",
    var cover: String = "",
    var hor_cover: String = "",
    var duration: Long = 0L,
    var watchTime: Long = 0L,
    var sourceUrl: String = ""
) {

    /**
     * Each key string equals its property name, and historyId alone has no constant.
     */
    companion object {

        const val ID_KEY = "id"

        const val USER_ID_KEY = "userId"

        const val NAME_KEY = "name"

        const val DESCRIPTION_KEY = "description"

        const val RECOMMEND_KEY = "recommend"

        const val COVER_KEY = "cover"

        const val HOR_COVER_KEY = "hor_cover"

        const val EPISODE_NUM_KEY = "episodeNum"

        const val DURATION_KEY = "duration"

        const val WATCH_TIME_KEY = "watchTime"

        const val SOURCE_URL_KEY = "sourceUrl"

    }

}
