/*
 * Lazily builds the tv_mine_db Room database on first access, then reuses that instance.
 */
package com.torbedor.drama.plugin.mine.db

import androidx.room.Room
import app.binder.getter.AppContext

object DbUtil {

    val roomDb by lazy {
        Room.databaseBuilder(
            AppContext.getPluginContext(), RoomDb::class.java, "tv_mine_db"
        ).build()
    }

}
