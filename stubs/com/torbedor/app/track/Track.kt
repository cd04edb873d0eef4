// Stand-in for the host's analytics library (com.torbedor.app.track): events are only logged
// under the tag "Track", nothing is sent anywhere.
package com.torbedor.app.track

import android.util.Log
import org.json.JSONObject

/** The page an event is sent from. */
fun interface IViewTrack {
    fun page(): ITrackPage?
}

fun JSONObject.putIfAbsent(key: String, value: Any?) {
    if (!has(key)) put(key, value)
}

fun doTrackEvent(viewTrack: IViewTrack, event: String, jsonObject: JSONObject) {
    viewTrack.page()?.let {
        jsonObject.putIfAbsent("page_type", it.pageType)
        jsonObject.putIfAbsent("page", it.pageName)
    }
    Log.i("Track", "$event $jsonObject")
}
