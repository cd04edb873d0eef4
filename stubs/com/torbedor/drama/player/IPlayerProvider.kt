// Stand-in for the player plug-in: IPlayerProvider, and a provider that only logs the play request
// under the tag "Player".
package com.torbedor.drama.player

import android.os.Bundle
import android.util.Log

interface IPlayerProvider {
    fun gotoPlayPage(dramaId: String, episodeId: String, bundle: Bundle)
}

class PlayerProviderStandIn : IPlayerProvider {
    override fun gotoPlayPage(dramaId: String, episodeId: String, bundle: Bundle) {
        Log.i("Player", "play $dramaId episode $episodeId from ${bundle.getLong("watch_duration")}")
    }
}
