/*
 * Hosts the login screen as a non-swipeable ViewPager2 holding a WeChat page, a phone verify-code
 * page and a new-user page, with a floating bottom button that switches login method. onCreate
 * builds the views first, then initData reads the intent extras, picks the start page and
 * registers observers. Each page's click handler and the bottom button all go through toLogin,
 * which either asks for agreement or hands off to LoginViewModel. When the view model reports a
 * login, the stored callbacks receive the result and the activity finishes. The page position
 * drives the bottom icon, the status bar colour and the "上次使用" tip.
 */
package com.torbedor.drama.plugin.mine.ui.activity.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import app.binder.getter.AppContext
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.putIfAbsent
import com.torbedor.drama.mine.api.mine
import com.torbedor.drama.mine.api.ProviderLoginCallback
import com.torbedor.drama.plugin.mine.MineLoginCallback
import com.torbedor.drama.plugin.mine.MineProvider
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.MineVMBaseActivity
import com.torbedor.drama.plugin.mine.constant.LoginSource
import com.torbedor.drama.plugin.mine.constant.LoginType
import com.torbedor.drama.plugin.mine.helper.UmengVerifyHelper
import com.torbedor.drama.plugin.mine.helper.WXHelper
import com.torbedor.drama.plugin.mine.ui.adapter.LoginPagerAdapter
import com.torbedor.drama.plugin.mine.ui.adapter.LoginPagerAdapter.Companion.DEFAULT_WECHAT_LOGIN
import com.torbedor.drama.plugin.mine.ui.adapter.LoginPagerAdapter.Companion.NEW_USER_LOGIN
import com.torbedor.drama.plugin.mine.ui.adapter.LoginPagerAdapter.Companion.VERIFY_CODE_LOGIN
import com.torbedor.drama.plugin.mine.ui.dialog.VerifyCheckDialog
import com.torbedor.drama.plugin.mine.ui.layout.NewUserLoginLayout
import com.torbedor.drama.plugin.mine.ui.layout.VerifyCodeLoginLayout
import com.torbedor.drama.plugin.mine.ui.layout.WechatLoginLayout
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.drama.plugin.mine.util.MineTrackUtil
import com.torbedor.utils.livedatabus.LiveDataBus
import org.json.JSONObject

class LoginActivity : MineVMBaseActivity<LoginViewModel, LoginRepository>(), ITrackPage {

    /**
     * Swiping is disabled in initView, so pages change only through setCurrentItem calls in this
     * class.
     */
    private lateinit var mViewPager: ViewPager2

    /**
     * 微信登录页面
     */
    lateinit var mWechatLoginView: WechatLoginLayout

    /**
     * 手机号登录页面
     */
    lateinit var mVerifyCodeLoginView: VerifyCodeLoginLayout

    /**
     * 首次登录页面
     */
    lateinit var mNewUserLoginView: NewUserLoginLayout
    /**
     * Kept in a field so the dialog shown by toLogin stays referenced while it is open.
     */
    private var mVerifyCheckDialog: VerifyCheckDialog? = null

    /**
     * Its icon is set per page by updateBottomIconAndStatusBarColor, and its click picks the other
     * login method for the current page.
     */
    private lateinit var mBottomImageView: ImageView
    private lateinit var mLastLoginTip:TextView

    //页面登录回调
    var mineLoginCallback: MineLoginCallback? = null
    //是否需要获取用户信息
    private var isNeedUserInfo :Boolean = false

    /**
     * Assigns the three lateinit page fields as a side effect, so it must run before initData or
     * anything else touches them.
     */
    private fun createViewPager(): ViewPager2 {
        val viewPager2 = ViewPager2(AppContext.getPluginContext())
        viewPager2.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Any page change, including programmatic ones from initData and toLogin, refreshes the
        // bottom icon, bars and tip.
        viewPager2.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() { // 监听页面切换
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                updateBottomIconAndStatusBarColor(position)
            }
        })

        mWechatLoginView = WechatLoginLayout(
            AppContext.getPluginContext(),
            onBackClick = { finish() },
            onLoginClick = { isCheck ->
                mViewModel.doClickTrack(mViewTrack, "微信登录")
                toLogin(LoginType.WECHAT_LOGIN, LoginSource.WECHAT_LOGIN_PAGER, isCheck)
            })


        mVerifyCodeLoginView = VerifyCodeLoginLayout(
            AppContext.getPluginContext(),
            onBackClick = { finish() },
            onLoginClick = { isCheck ->
                mViewModel.doClickTrack(mViewTrack, "登录按钮")
                toLogin(LoginType.VERIFY_CODE_LOGIN, LoginSource.VERIFY_CODE_LOGIN_PAGE, isCheck)
            },
            getVerifyCode = {
                mViewModel.getVerifyCode(
                    mVerifyCodeLoginView.getPhoneNum(),
                    ResendCodeCallback(this)
                )
            }
        )

        // Logs in through WeChat like the first page but reports NEW_USER_LOGIN_PAGER as the
        // source.
        mNewUserLoginView = NewUserLoginLayout(
            AppContext.getPluginContext(),
            onBackClick = { finish() },
            onLoginClick = { isCheck ->
                mViewModel.doClickTrack(mViewTrack, "微信登录")
                toLogin(LoginType.WECHAT_LOGIN, LoginSource.NEW_USER_LOGIN_PAGER, isCheck)
            })

        // The adapter order must match the DEFAULT_WECHAT_LOGIN, VERIFY_CODE_LOGIN and
        // NEW_USER_LOGIN positions used throughout this class.
        viewPager2.adapter =
            LoginPagerAdapter(mWechatLoginView, mVerifyCodeLoginView, mNewUserLoginView)

        return viewPager2
    }

    private var mLoginSource: Int? = 0
    private var mIncomeAmount = 0.0
    private var mReceiveAmount = 0.0


    /**
     * Needs initView to have run, since it uses mViewPager, mNewUserLoginView and, via
     * updateBottomIconAndStatusBarColor, the bottom views.
     */
    private fun initData() {
        mLoginSource = intent?.getIntExtra("loginSources", 0)
        mIncomeAmount = intent?.getDoubleExtra("incomeAmount", 0.0) ?: 0.0
        mReceiveAmount = intent?.getDoubleExtra("receiveAmount", 0.0) ?: 0.0
        isNeedUserInfo = intent?.getBooleanExtra("isNeedUserInfo", false) ?: false
        // Only one callback type is stored; an extra of any other type leaves both callbacks
        // unchanged.
        val callback = intent?.getSerializableExtra("loginCallback_key")
        if(callback is MineLoginCallback){
            mineLoginCallback = callback
        }else if(callback is ProviderLoginCallback){
            providerLoginCallback = callback
        }
        mNewUserLoginView.setData(mIncomeAmount, mReceiveAmount)
        // Any non-zero loginSources, e.g. 5, opens the new-user page; a missing extra reads as 0
        // and opens the WeChat page.
        if (mLoginSource != 0) {
            mViewPager.setCurrentItem(NEW_USER_LOGIN, false)
        } else {
            mViewPager.setCurrentItem(DEFAULT_WECHAT_LOGIN, false)
        }

        registerWechatCodeCallback()
        // Called directly so the icon, tip and bars match the start page even when setCurrentItem
        // fires no selection event.
        updateBottomIconAndStatusBarColor(mViewPager.currentItem)
        WXHelper.regToWX(AppContext.getPluginContext())
        UmengVerifyHelper.getInstance().accelerateLoginPage(3000)

        //登录完成的监听
        mViewModel.isLogin.observe(this) {
                if (it) {
                    try {
                        mineLoginCallback?.callback?.invoke(if(isNeedUserInfo) mine().getUserInfo() else null)
                        providerLoginCallback?.onLoginResult(if(isNeedUserInfo) mine().getUserInfo() else null)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    finish()
                    UmengVerifyHelper.getInstance().dismiss()
                }


        }
    }

    /**
     * Builds a full-screen FrameLayout with the pager underneath and a tip-plus-button column
     * overlaid at the bottom centre.
     */
    private fun initView(context: Context): View {
        mViewPager = createViewPager()
        mViewPager.setUserInputEnabled(false) // 设置viewpager不能滑动

        val fl = FrameLayout(context)
        fl.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        fl.addView(
            mViewPager,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        mBottomImageView = ImageView(context)
        mBottomImageView.setBackgroundResource(R.drawable.login_bottom_circle_bg)

        val padding = dipToPixel(10f)
        mBottomImageView.setPadding(0, padding, 0, padding)

        // Maps the current page to a source and a login type: WeChat page to one-key, verify-code
        // page to WeChat, new-user page to one-key. Unknown positions fall back to the WeChat
        // source with one-key.
        mBottomImageView.setOnClickListener {
            val loginSource = when (mViewPager.getCurrentItem()) {
                DEFAULT_WECHAT_LOGIN -> {
                    LoginSource.WECHAT_LOGIN_PAGER
                }

                VERIFY_CODE_LOGIN -> {
                    LoginSource.VERIFY_CODE_LOGIN_PAGE
                }

                NEW_USER_LOGIN -> {
                    LoginSource.NEW_USER_LOGIN_PAGER
                }

                else -> {
                    LoginSource.WECHAT_LOGIN_PAGER
                }
            }
            val loginType = when (mViewPager.getCurrentItem()) {
                DEFAULT_WECHAT_LOGIN -> {
                    LoginType.ONE_KEY_LOGIN
                }

                VERIFY_CODE_LOGIN -> {
                    LoginType.WECHAT_LOGIN
                }

                NEW_USER_LOGIN -> {
                    LoginType.ONE_KEY_LOGIN
                }

                else -> {
                    LoginType.ONE_KEY_LOGIN
                }
            }
            // Only the WeChat branch, reached from the verify-code page, records the "微信登录" click.
            if (loginType != LoginType.ONE_KEY_LOGIN) {
                mViewModel.doClickTrack(mViewTrack, "微信登录")
            }
            // Only the verify-code page passes its checkbox state; the other pages use the default
            // true and skip the agreement dialog.
            if (loginSource == LoginSource.VERIFY_CODE_LOGIN_PAGE) {
                toLogin(loginType, loginSource, mVerifyCodeLoginView.mCheckBox.isChecked)
            } else {
                toLogin(loginType, loginSource)
            }
        }
        val layout = LinearLayout(context)
        layout.setLayoutParams(
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        )

        layout.setOrientation(LinearLayout.VERTICAL)
        layout.setGravity(Gravity.CENTER_HORIZONTAL)

        // Starts visible; updateBottomIconAndStatusBarColor shows or hides it once initData runs.
        mLastLoginTip = TextView(context)
        mLastLoginTip.text = "上次使用"
        mLastLoginTip.setGravity(Gravity.CENTER_HORIZONTAL)
        mLastLoginTip.setBackgroundResource(R.drawable.login_tip_bg)
        mLastLoginTip.setTextColor(Color.WHITE)
        mLastLoginTip.textSize = 10f

        val padding3 = dipToPixel(3f)
        mLastLoginTip.setPadding(0, padding3, 0, 0)

        layout.addView(
            mLastLoginTip,
            LinearLayout.LayoutParams(dipToPixel(56f), dipToPixel(25f))
        )
        layout.addView(
            mBottomImageView,
            LinearLayout.LayoutParams(dipToPixel(40f), dipToPixel(40f))
        )

        // 设置布局参数
        val layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Anchors the column to the bottom centre, 40dp above the edge, over the pager.
        layoutParams.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        layoutParams.bottomMargin = dipToPixel(40f)
        fl.addView(layout, layoutParams)

        return fl
    }

    /**
     * Observes the "wx_auth_code" bus channel for as long as this activity's lifecycle lasts, and
     * passes each code to the view model's WeChat code login.
     */
    private fun registerWechatCodeCallback() {
        LiveDataBus.get().with("wx_auth_code", String::class.java)
            .observe(this) { code: String? ->
                mViewModel.wechatLoginByAuthCode(code!!)
            }
    }


    /**
     * isAgree false shows VerifyCheckDialog with a ToLoginCallback carrying the same type and
     * source, then returns without logging in.
     */
    fun toLogin(
        loginType: LoginType,
        loginSource: LoginSource,
        isAgree: Boolean = true
    ) {
        if (!isAgree) {
            mVerifyCheckDialog = VerifyCheckDialog(
                this,
                ToLoginCallback(loginSource, this, loginType)
            )
            mVerifyCheckDialog?.show()
            return
        }
        when (loginType) {
            LoginType.WECHAT_LOGIN -> mViewModel.wechatLogin()
            LoginType.VERIFY_CODE_LOGIN -> {
                // Reads both fields at call time, with no checks here before passing them to
                // verifyCodeLogin.
                val phone: String = mVerifyCodeLoginView.getPhoneNum()
                val code: String = mVerifyCodeLoginView.getVerifyCode()
                mViewModel.verifyCodeLogin(phone, code)
            }

            // A failed one-key login falls back to the verify-code page without animation. Success
            // finishes the activity and dismisses the one-key page.
            LoginType.ONE_KEY_LOGIN -> {
                mViewModel.umOneKeyLogin(mViewTrack) { hasSuccess ->
                    if (!hasSuccess) {
                        mViewPager.setCurrentItem(VERIFY_CODE_LOGIN, false)
                    } else {
                        finish()
                        UmengVerifyHelper.getInstance().dismiss()
                    }
                }
            }
        }
    }


    /**
     * The bottom icon shows the alternative login method for each page. An unknown position keeps
     * the previous icon and only resets the status bar colour.
     */
    private fun updateBottomIconAndStatusBarColor(position: Int) {
        var bgColor: Int
        when (position) {
            DEFAULT_WECHAT_LOGIN -> {
                mBottomImageView.setImageResource(R.drawable.black_phone_icon)
                bgColor = Color.parseColor("#FFD4BF")
            }

            VERIFY_CODE_LOGIN -> {
                mBottomImageView.setImageResource(R.drawable.wechat_login_icon)
                bgColor = Color.parseColor("#FFEEEEEE")

            }

            NEW_USER_LOGIN -> {
                mBottomImageView.setImageResource(R.drawable.black_phone_icon)
                bgColor = Color.parseColor("#FFF55F53")
            }

            else -> {
                bgColor = Color.parseColor("#FFD4BF")
            }
        }
        // Reapplied on every page change so the status bar colour follows the page, with dark
        // status bar font and a white navigation bar.
        ImmersionBar.with(this)
            .statusBarColorInt(bgColor)
            .statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE)
            .navigationBarDarkIcon(true)
            .fitsSystemWindows(true)
            .init()

        // The tip is visible for stored type 2 or 3 on the WeChat and new-user pages, and for type
        // 1 on the verify-code page. For example, type 1 on the WeChat page hides it.
        val loginType = MineProvider.getInt(MineProvider.MINE_LOGIN_TYPE)

        if ((position == DEFAULT_WECHAT_LOGIN || position == NEW_USER_LOGIN) && (loginType == 2 || loginType == 3)) {
            mLastLoginTip.visibility = View.VISIBLE
        } else if (position == VERIFY_CODE_LOGIN && loginType == 1) {
            mLastLoginTip.visibility = View.VISIBLE
        } else {
            mLastLoginTip.visibility = View.GONE
        }
    }


    override fun viewModelClass(): Class<LoginViewModel>  = LoginViewModel::class.java

    /**
     * The no-title feature is requested before super.onCreate and setContentView, because Android
     * rejects window features once content exists. initView must precede initData.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //不显示程序的标题栏
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(initView(AppContext.getPluginContext()))
        initData()
    }

    /**
     * Clears the shared static callback so it does not outlive this screen, and tears down the
     * LiveDataBus instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        providerLoginCallback = null
        LiveDataBus.get().destroy()

    }

    override fun getPageName(): String? {
        return "登录页"
    }

    override fun getPageType(): String? {
        return "login"
    }

    override fun onResume() {
        super.onResume()
        // Records the enter_login_page event on each resume unless the verify-code page is
        // showing.
        if (mViewPager.getCurrentItem() != VERIFY_CODE_LOGIN) {
            MineTrackUtil.doTrackEvent(mViewTrack, "enter_login_page", JSONObject().apply {
                putIfAbsent("page_type", getPageType())
                putIfAbsent("page", getPageName())
            })
        }
    }

    /**
     * Static, so the callback is shared by every instance of this activity until onDestroy clears
     * it.
     */
    companion object {
        var providerLoginCallback: ProviderLoginCallback? = null
    }
}
