/*
 * Pages through three login screens for WeChat, verification code and new user, using views passed
 * in at construction. Each position maps to its own view type, so onCreateViewHolder picks the
 * matching prebuilt view, sizes it to fill the pager and wraps it, leaving nothing for
 * onBindViewHolder to do. If a type is created again, the same view object is returned.
 */
package com.torbedor.drama.plugin.mine.ui.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.drama.plugin.mine.ui.layout.NewUserLoginLayout
import com.torbedor.drama.plugin.mine.ui.layout.VerifyCodeLoginLayout
import com.torbedor.drama.plugin.mine.ui.layout.WechatLoginLayout

class LoginPagerAdapter(
    private val wechatLoginView: WechatLoginLayout,
    private val verifyCodeLoginView: VerifyCodeLoginLayout,
    private val newUserLoginView: NewUserLoginLayout
) : RecyclerView.Adapter<LoginPagerAdapter.LoginPagerViewHolder>() {

    /**
     * These values serve both as view types and as page positions 0 to 2.
     */
    companion object {
        const val DEFAULT_WECHAT_LOGIN = 0
        const val VERIFY_CODE_LOGIN = 1
        const val NEW_USER_LOGIN = 2
    }

    class LoginPagerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoginPagerViewHolder {
        val view = when (viewType) {
            DEFAULT_WECHAT_LOGIN -> wechatLoginView
            VERIFY_CODE_LOGIN -> verifyCodeLoginView
            NEW_USER_LOGIN -> newUserLoginView
            else -> wechatLoginView
        }
        /**
         * MATCH_PARENT in both directions makes each page fill the pager.
         */
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return LoginPagerViewHolder(view)
    }

    override fun onBindViewHolder(holder: LoginPagerViewHolder, position: Int) {
        // 空实现，因为视图已创建
    }

    /**
     * The page count is fixed at three, matching the three views.
     */
    override fun getItemCount(): Int = 3

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> DEFAULT_WECHAT_LOGIN
            1 -> VERIFY_CODE_LOGIN
            2 -> NEW_USER_LOGIN
            else -> DEFAULT_WECHAT_LOGIN
        }
    }
}
