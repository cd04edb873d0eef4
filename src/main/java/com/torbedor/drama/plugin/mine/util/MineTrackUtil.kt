/*
 * Forwards a tracking event after tagging it with this plugin's name and version.
 */
package com.torbedor.drama.plugin.mine.util

import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.putIfAbsent

import org.json.JSONObject

object MineTrackUtil {

    /**
     * 上报数据
     */
    fun doTrackEvent(viewTrack: IViewTrack, event: String, jsonObject: JSONObject) {
        // putIfAbsent leaves any plugin fields the caller already set unchanged.
        jsonObject.putIfAbsent("plugin_name", "pluginwebdiff_tv_mine")
        jsonObject.putIfAbsent("plugin_ver", "11")
        com.torbedor.app.track.doTrackEvent(viewTrack, event, jsonObject)
    }

}
