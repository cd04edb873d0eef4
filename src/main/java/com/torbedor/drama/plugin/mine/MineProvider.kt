/*
 * Keeps the signed-in user's session and profile in a named key-value store, reports login state
 * and profile to other modules, opens the login screen, and records watch history per account in
 * the database from DbUtil. The companion object holds the store handle and its helpers, so
 * instance methods and static callers read and write the same keys. Every profile write goes
 * through the editor helper, which opens an editor, applies a block and passes it to doCommit. A
 * login runs saveUserInfo, which sets the login flag, then the profile, then the login type, then
 * tells the account module; logout removes those keys and tells it again. Watch-history rows are
 * keyed and queried by the current account name.
 */
package com.torbedor.drama.plugin.mine

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import app.binder.getter.AppContext
import app.util.AppUtils
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.mine.api.IMine
import com.torbedor.drama.mine.api.ProviderLoginCallback
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.db.DbUtil
import com.torbedor.drama.plugin.mine.db.WatchHistoryEntity
import com.torbedor.drama.plugin.mine.entity.LoginResultBean
import com.torbedor.drama.plugin.mine.ui.activity.login.LoginActivity
import com.torbedor.drama.plugin.mine.util.MineTrackUtil
import com.torbedor.mmkvstore.KVStorage
import com.torbedor.router.annotation.Provider
import com.torbedor.utils.LOG
import com.torbedor.utils.livedatabus.LiveDataBus
import org.json.JSONObject

@Provider(path = "/mine/provider")
class MineProvider : KVStorage(), IMine {

    companion object {
        const val MMKV_CONFIG_NAME = "plugin_mine_config"
        @JvmField
        val sp: SharedPreferences = obtainSP(MMKV_CONFIG_NAME)

        const val MINE_LOGIN_TYPE = "mine_login_type"

        const val MINE_TOKEN = "mine_user_token"
        const val MINE_UID = "mine_user_id"
        const val MINE_IS_LOGIN = "mine_islogin"
        const val MINE_NICK = "mine_nick"
        const val MINE_ZYEID = "mine_zyeid"
        const val MINE_STATUS = "mine_user_status"
        const val MINE_USER_NAME = "mine_user_name"
        const val MINE_AVATAR = "mine_user_avatar"
        const val MINE_SEX = "mine_user_sex"

        /**
         * When a key is missing the getters return a default: false, 0, 0L, or "" for strings. So
         * getString gives "" rather than null for an absent key.
         */
        fun getBoolean(key: String): Boolean {
            return sp.getBoolean(key, false)
        }

        fun putBoolean(key: String, value: Boolean) {
            editor {
                putBoolean(key, value)
            }
        }

        fun putInt(key: String, value: Int) {
            editor {
                putInt(key, value)
            }
        }

        fun getInt(key: String): Int {
            return sp.getInt(key, 0)
        }

        fun getString(key: String): String? {
            return sp.getString(key, "")
        }

        fun putString(key: String, value: String) {
            editor {
                putString(key, value)
            }
        }

        fun getLong(key: String): Long {
            return sp.getLong(key, 0)
        }


        /**
         * Removes the login flag and every profile key, but not MINE_LOGIN_TYPE. getLoginType
         * therefore still returns the last stored code after logout.
         */
        private fun clearData() {
            editor {
                remove(MINE_IS_LOGIN)
                remove(MINE_TOKEN)
                remove(MINE_UID)
                remove(MINE_USER_NAME)
                remove(MINE_ZYEID)
                remove(MINE_NICK)
                remove(MINE_AVATAR)
                remove(MINE_SEX)
                remove(MINE_STATUS)
            }
        }

        /**
         * Rebuilt from the store on each call, so absent keys appear as "" and status appears as
         * 0. Sex is saved by saveUserInfo but is not included here.
         */
        private fun getUserInfoJSON(): JSONObject {
            val userInfoJson = JSONObject()
            userInfoJson.put("avatar", getString(MINE_AVATAR) ?: "")
            userInfoJson.put("name", getString(MINE_USER_NAME) ?: "")
            userInfoJson.put("nick", getString(MINE_NICK) ?: "")
            userInfoJson.put("status", getInt(MINE_STATUS))
            userInfoJson.put("session_id", getString(MINE_TOKEN) ?: "")
            userInfoJson.put("zyeid", getString(MINE_ZYEID) ?: "")
            userInfoJson.put("user_id", getString(MINE_UID) ?: "")

            return userInfoJson
        }

        /**
         * Uses its own editor and passes true to doCommit, instead of going through the shared
         * editor helper that the profile writes use.
         */
        private fun saveLoginStatus(isLogin: Boolean) {
            val editor = obtainEditor(MMKV_CONFIG_NAME)
            editor.putBoolean(MINE_IS_LOGIN, isLogin)
            // 登录状态提交，要立即提交
            doCommit(editor, true)
        }

        /**
         * The login flag is written before the profile keys, so isLogin() turns true before the
         * new token and ids are stored.
         */
        fun saveUserInfo(userInfoBean: LoginResultBean, loginType: LoginType) {
            saveLoginStatus(true)
            editor {
                putString(MINE_TOKEN, userInfoBean.session_id)
                putString(MINE_UID, userInfoBean.user_id)
                putString(MINE_USER_NAME, userInfoBean.name)
                putString(MINE_ZYEID, userInfoBean.zyeid)
                putString(MINE_NICK, userInfoBean.nick)
                putString(MINE_AVATAR, userInfoBean.avatar)
                putInt(MINE_SEX, userInfoBean.sex)
                putInt(MINE_STATUS, userInfoBean.status)
            }

            // Local login-type codes: WeChat stores 1, one-key stores 2, verify-code stores 3.
            // getLoginType reads them back, and 0 means none was ever saved.
            when (loginType) {
                LoginType.WECHAT_LOGIN -> {
                    putInt(MINE_LOGIN_TYPE, 1)
                }

                LoginType.ONE_KEY_LOGIN -> {
                    putInt(MINE_LOGIN_TYPE, 2)
                }

                LoginType.VERIFY_CODE_LOGIN -> {
                    putInt(MINE_LOGIN_TYPE, 3)
                }
            }

            // The account module gets the fresh values from the bean, not the stored copies, along
            // with its own login-type code.
            val userAccount: IAccount = account()
            val jsonObj = JSONObject()
            jsonObj.put("session_id", userInfoBean.session_id)
            jsonObj.put("status", userInfoBean.status)
            jsonObj.put("user_id", userInfoBean.user_id)
            jsonObj.put("zyeid", userInfoBean.zyeid)
            jsonObj.put("name", userInfoBean.name)
            jsonObj.put("sex", userInfoBean.sex)
            // This when is an expression, so it compiles only if these three constants cover
            // LoginType. The code here differs from the stored one: VERIFY_CODE_LOGIN is stored as
            // 3 but sent as 1, and WeChat is stored as 1 but sent as 2.
            jsonObj.put("loginType", when (loginType) {
                LoginType.WECHAT_LOGIN -> 2
                LoginType.ONE_KEY_LOGIN, LoginType.VERIFY_CODE_LOGIN -> 1
            })
            userAccount.onLogin(jsonObj)
        }

        /**
         * Shared write path: the block runs with the editor as its receiver, and doCommit is
         * called without the immediate flag.
         */
        private fun editor(block: SharedPreferences.Editor.() -> Unit) {
            val editor = obtainEditor(MMKV_CONFIG_NAME)
            editor.block()
            doCommit(editor)
        }
    }

    @JvmField
    val TAG = "MineProvider"

    /**
     * Reads only the flag. It is false if saveUserInfo never ran or logout removed the key.
     */
    override fun isLogin(): Boolean {
        return getBoolean(MINE_IS_LOGIN)
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
     * context rather than from an Activity.
     */
    override fun jumpToLogin(loginSources: Int) {
        LOG.I(TAG, "jumpToLogin -> loginSources $loginSources")
        val context: Context = AppContext.getContext()
        val intent = Intent(AppContext.getContext(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val bundle = Bundle()
        bundle.putInt("loginSources", loginSources)
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * The lambda is wrapped in MineLoginCallback and passed as a Serializable extra. The caller's
     * own bundle is changed, because the two keys are added to it.
     */
    override fun jumpToLogin(
        bundle: Bundle,
        isNeedUserInfo: Boolean,
        loginCallback: (JSONObject?) -> Unit
    ) {
        LOG.I(TAG, "jumpToLogin -> isNeedUserInfo $isNeedUserInfo")
        val context: Context = AppContext.getContext()
        val intent = Intent(AppContext.getContext(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        bundle.putBoolean("isNeedUserInfo", isNeedUserInfo)
        bundle.putSerializable("loginCallback_key", MineLoginCallback(loginCallback))
        intent.putExtras(bundle)
        context.startActivity(intent)
    }

    /**
     * The callback travels through the static LoginActivity.providerLoginCallback, not through the
     * intent. A second call before a result arrives replaces the first caller's callback.
     */
    override fun jumpToLogin(
        bundle: Bundle,
        isNeedUserInfo: Boolean,
        loginCallback: ProviderLoginCallback
    ) {
        LOG.I(TAG, "jumpToLogin -> isNeedUserInfo $isNeedUserInfo")
        val context: Context = AppContext.getContext()
        val intent = Intent(AppContext.getContext(), LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        bundle.putBoolean("isNeedUserInfo", isNeedUserInfo)
        intent.putExtras(bundle)
        // Assigned before startActivity so the activity can find it when it starts. The wrapper
        // clears the field after forwarding one result, so each callback fires at most once.
        LoginActivity.providerLoginCallback = object : ProviderLoginCallback {
            override fun onLoginResult(userInfoJson: JSONObject?) {
                loginCallback.onLoginResult(userInfoJson)
                LoginActivity.providerLoginCallback = null
            }
        }
        context.startActivity(intent)
    }

    /**
     * The code is not used for login here. It is posted to the "wx_auth_code" channel for
     * whichever observer handles it.
     */
    override fun wechatLoginByCode(code: String) {
        LiveDataBus.get().with("wx_auth_code").setValue(code)
    }

    /**
     * Local data is cleared before the account module is notified, so listeners already see
     * isLogin() as false.
     */
    override fun logout() {
        clearData()
        account().onLogout(false)
    }

    override fun getUserInfo(): JSONObject = getUserInfoJSON()

    /**
     * The object is built fresh each time, so putIfAbsent always adds all four fields.
     */
    fun clickMineTab(mViewTrack: IViewTrack) {
        val jsonObj = JSONObject()
        jsonObj.putIfAbsent("page_type", "mine")
        jsonObj.putIfAbsent("page", "我的")
        jsonObj.putIfAbsent("bar_tab", "我的")
        jsonObj.putIfAbsent("position", "我的")

        MineTrackUtil.doTrackEvent(mViewTrack, "click_mine_content", jsonObj)
    }

    /**
     * historyId joins the account name and drama id; for example, name "u1" and id "42" give
     * "u1_42". JSONObject.getString throws JSONException when id, name or episodeNum is missing,
     * so the ?: "" fallback never applies. Optional fields are checked with has() first.
     */
    suspend fun addWatchHistory(jsonObj: JSONObject) {
        val userName = account().getName()
        val watchHistoryEntity = WatchHistoryEntity(
            historyId = userName + "_" + (jsonObj.getString("id") ?: ""),
            id = jsonObj.getString("id") ?: "",
            userId = userName,
            name = jsonObj.getString("name") ?: "",
            description = if (jsonObj.has("description")) jsonObj.getString("description") else "",
            recommend = if (jsonObj.has("recommend")) jsonObj.getString("recommend") else "",
            episodeNum = jsonObj.getString("episodeNum") ?: "",
            duration = if (jsonObj.has("duration")) jsonObj.getLong("duration") else 0L,
            watchTime = AppUtils.getCurrentTimeMillis(),
            cover = if (jsonObj.has("cover")) jsonObj.getString("cover") else "",
            hor_cover = if (jsonObj.has("hor_cover")) jsonObj.getString("hor_cover") else "",
            sourceUrl = if (jsonObj.has("sourceUrl")) jsonObj.getString("sourceUrl") else ""
        )
        // insertVideoHistory is also called from non-suspending methods, so it does not suspend;
        // the insert runs on the caller's thread.
        DbUtil.roomDb.getVideoHistoryDao().insertVideoHistory(watchHistoryEntity)
    }

    /**
     * Non-suspending copy of the JSON variant for Java callers. It has the same required keys and
     * the same exceptions.
     */
    fun addWatchHistoryWithJava(jsonObj: JSONObject) {
        val userName = account().getName()
        val watchHistoryEntity = WatchHistoryEntity(
            historyId = userName + "_" + (jsonObj.getString("id") ?: ""),
            id = jsonObj.getString("id") ?: "",
            userId = userName,
            name = jsonObj.getString("name") ?: "",
            description = if (jsonObj.has("description")) jsonObj.getString("description") else "",
            recommend = if (jsonObj.has("recommend")) jsonObj.getString("recommend") else "",
            episodeNum = jsonObj.getString("episodeNum") ?: "",
            duration = if (jsonObj.has("duration")) jsonObj.getLong("duration") else 0L,
            watchTime = AppUtils.getCurrentTimeMillis(),
            cover = if (jsonObj.has("cover")) jsonObj.getString("cover") else "",
            hor_cover = if (jsonObj.has("hor_cover")) jsonObj.getString("hor_cover") else "",
            sourceUrl = if (jsonObj.has("sourceUrl")) jsonObj.getString("sourceUrl") else ""
        )
        DbUtil.roomDb.getVideoHistoryDao().insertVideoHistory(watchHistoryEntity)
    }

    /**
     * Bundle lookups return null or 0L for missing keys, so nothing throws here. A missing id
     * gives a historyId such as "u1_" and an empty id.
     */
    fun addWatchHistoryWithJava(bundle: Bundle) {
        val userName = account().getName()
        val watchHistoryEntity = WatchHistoryEntity(
            historyId = userName + "_" + (bundle.getString("id") ?: ""),
            id = bundle.getString("id") ?: "",
            userId = userName,
            name = bundle.getString("name") ?: "",
            description = bundle.getString("description") ?: "",
            recommend = bundle.getString("recommend") ?: "",
            episodeNum = bundle.getString("episodeNum") ?: "",
            duration = bundle.getLong("duration", 0L),
            watchTime = AppUtils.getCurrentTimeMillis(),
            cover = bundle.getString("cover") ?: "",
            hor_cover = bundle.getString("hor_cover") ?: "",
            sourceUrl = bundle.getString("sourceUrl") ?: ""
        )
        DbUtil.roomDb.getVideoHistoryDao().insertVideoHistory(watchHistoryEntity)
    }

    /**
     * Suspending copy of the Bundle variant. It has the same defaults and inserts on the calling
     * thread.
     */
    suspend fun addWatchHistory(bundle: Bundle) {
        val userName = account().getName()
        val watchHistoryEntity = WatchHistoryEntity(
            historyId = userName + "_" + (bundle.getString("id") ?: ""),
            id = bundle.getString("id") ?: "",
            userId = userName,
            name = bundle.getString("name") ?: "",
            description = bundle.getString("description") ?: "",
            recommend = bundle.getString("recommend") ?: "",
            episodeNum = bundle.getString("episodeNum") ?: "",
            duration = bundle.getLong("duration", 0L),
            watchTime = AppUtils.getCurrentTimeMillis(),
            cover = bundle.getString("cover") ?: "",
            hor_cover = bundle.getString("hor_cover") ?: "",
            sourceUrl = bundle.getString("sourceUrl") ?: ""
        )
        DbUtil.roomDb.getVideoHistoryDao().insertVideoHistory(watchHistoryEntity)
    }

    /**
     * isGetOnlyOne   是否只获取一条
     *                true  只获取一条观看记录
     *                false  获取所有观看记录
     */
    suspend fun getWatchHistory(isGetOnlyOne: Boolean): List<JSONObject> {
        // Both queries are limited to the current account name. Which row comes back as the single
        // entry depends on the DAO query.
        val list = if (isGetOnlyOne) {
            DbUtil.roomDb.getVideoHistoryDao()
                .findVideoHistoryLimitOne(account().getName())
        } else {
            DbUtil.roomDb.getVideoHistoryDao().findVideoHistory(account().getName())
        }
        val jsonArray = mutableListOf<JSONObject>()
        // historyId and userId are left out, so callers see only the drama fields and the watch
        // time.
        list.forEach { entity ->
            val jsonObj = JSONObject()
            jsonObj.put("id", entity.id)
            jsonObj.put("name", entity.name)
            jsonObj.put("description", entity.description)
            jsonObj.put("recommend", entity.recommend)
            jsonObj.put("episodeNum", entity.episodeNum)
            jsonObj.put("duration", entity.duration)
            jsonObj.put("watchTime", entity.watchTime)
            jsonObj.put("cover", entity.cover)
            jsonObj.put("hor_cover", entity.hor_cover)
            jsonObj.put("sourceUrl", entity.sourceUrl)
            jsonArray.add(jsonObj)
        }
        return jsonArray
    }

    /**
     * 根据drama_id获取 WatchHistory
     * 返回内容包含drama_id、episode_id、watch_duration
     * 这三者分别对应 dramaId、episodeId、播放时长
     */
    suspend fun getWatchHistoryById(dramaId: String): Bundle? {
        // Returns null when the current account has no row for this drama. The episode number is
        // exposed under the episode_id key, and the duration under watch_duration.
        val watchHistory =
            DbUtil.roomDb.getVideoHistoryDao()
                .findVideoHistoryById(account().getName(), dramaId)
        return if (watchHistory == null) {
            null
        } else {
            val bundle = Bundle()
            bundle.putString("episode_id", watchHistory.episodeNum)
            bundle.putLong("watch_duration", watchHistory.duration)
            bundle.putString("drama_id", dramaId)
            bundle
        }
    }

    /**
     * Non-suspending copy of getWatchHistoryById for Java callers. The query runs on the calling
     * thread.
     */
    fun getWatchHistoryByIdWithJava(dramaId: String): Bundle? {
        val watchHistory =
            DbUtil.roomDb.getVideoHistoryDao()
                .findVideoHistoryById(account().getName(), dramaId)
        return if (watchHistory == null) {
            null
        } else {
            val bundle = Bundle()
            bundle.putString("episode_id", watchHistory.episodeNum)
            bundle.putLong("watch_duration", watchHistory.duration)
            bundle.putString("drama_id", dramaId)
            bundle
        }
    }

    /**
     * Returns 1, 2 or 3 as written by saveUserInfo, or 0 if none was ever stored. The value
     * survives logout.
     */
    fun getLoginType(): Int {
        return getInt(MINE_LOGIN_TYPE)
    }
}
