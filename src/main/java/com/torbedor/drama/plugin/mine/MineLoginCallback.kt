package com.torbedor.drama.plugin.mine

import org.json.JSONObject
import java.io.Serializable

/**
 * A caller's login callback, passed to LoginActivity in the intent.
 */
class MineLoginCallback(val callback: (JSONObject?) -> Unit) : Serializable
