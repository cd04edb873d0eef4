/*
 * Builds the About screen entirely in code, with no layout XML. onCreate asks for a window without
 * a title, styles the system bars, then installs the tree returned by createView. createView
 * stacks three blocks in a vertical column: a title bar, the app info (icon, label, version,
 * account, filing number) and a rounded card with two agreement rows. Each row's click goes to
 * agreementClick, which picks a page address and title by AgreementType and hands them to a web
 * provider found through the plugin router.
 */
package com.torbedor.drama.plugin.mine.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.binder.getter.AppContext

import com.gyf.immersionbar.ImmersionBar
import com.torbedor.app.account.api.account
import com.torbedor.app.image.api.loadImage
import com.torbedor.app.net.api.http
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.base.MineBaseActivity
import com.torbedor.drama.plugin.mine.constant.AgreementType
import com.torbedor.drama.plugin.mine.ui.widget.CommonTitleBar
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.tv.web.api.IWebProvider

class AboutActivity:MineBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // The status bar colour matches the root background f5f5f5, and dark icons keep it
        // readable; fitsSystemWindows(true) pads the content so it does not sit under the bars.
        ImmersionBar.with(this).statusBarColorInt(resources.getColor(R.color.f5f5f5)).statusBarDarkFont(true)
            .navigationBarColorInt(Color.WHITE).navigationBarDarkIcon(true).fitsSystemWindows(true).init()
        setContentView(createView())
    }

    private fun createView():LinearLayout {
        // The root is built on the plugin context, and each child below is created with
        // rootView.context, so all views and resources here come from that context rather than the
        // activity.
        val rootView = LinearLayout(AppContext.getPluginContext())
        val rootParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        rootView.layoutParams = rootParams
        rootView.orientation = LinearLayout.VERTICAL
        rootView.gravity = Gravity.CENTER_HORIZONTAL
        rootView.setBackgroundColor(rootView.resources.getColor(R.color.f5f5f5))

        //标题栏
        addTitleBar(rootView,rootView.context)

        //app信息
        addAppInfoView(rootView,rootView.context)

        //协议切换栏
        addAgreementView(rootView, rootView.context)

        return rootView
    }

    @SuppressLint("SetTextI18n")
    private fun addAppInfoView(rootView: LinearLayout, context: Context) {
        // The package name comes from the passed-in context, which is the root's plugin context,
        // and the lookup uses the plugin context's package manager.
        val packageInfo: PackageInfo = AppContext.getPluginContext().packageManager.getPackageInfo(context.packageName, 0)
        val versionName = packageInfo.versionName

        //app icon
        val info = packageInfo.applicationInfo
        // labelRes is a resource id that is resolved below with getString, so the label must be
        // declared as a string resource for this to work.
        val labelRes = info.labelRes
        val appIcon = info.icon
        //返回应用程序图标
        val appImg = ImageView(context)
        // The icon is passed as a resource id and drawn in a 56dp square with 10dp rounded
        // corners.
        appImg.loadImage(appIcon){ radius(dipToPixel(10f)) }
        val appImgParams = LinearLayout.LayoutParams(dipToPixel(56f), dipToPixel(56f))
        appImgParams.topMargin = dipToPixel(32f)
        rootView.addView(appImg,appImgParams)

        //app名字
        val appName = TextView(context)
        appName.textSize = 20f
        appName.setTextColor(appName.resources.getColor(R.color.black_222222))
        appName.text = appName.resources.getString(labelRes)
        val titleParams = LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
        titleParams.topMargin = dipToPixel(20f)
        titleParams.bottomMargin = dipToPixel(12f)
        rootView.addView(appName,titleParams)

        //app版本
        val appVersion = TextView(context)
        appVersion.textSize = 14f
        appVersion.setTextColor(appVersion.resources.getColor(R.color.black_A6222222))
        // The version name and the http module's "p2" URL parameter are joined; for example,
        // versionName "1.2.0" and a parameter "abc" give "版本：1.2.0  (abc)".
        appVersion.text = "版本：" + versionName + "  (" + http().getUrlParam("p2") + ")"
        val versionParams = LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
        versionParams.bottomMargin = dipToPixel(4f)
        rootView.addView(appVersion,versionParams)

        //账号
        val accountName = TextView(context)
        accountName.textSize = 14f
        accountName.setTextColor(accountName.resources.getColor(R.color.black_A6222222))
        accountName.text = "账号：" + account().getName()
        val accountParams = LinearLayout.LayoutParams(WRAP_CONTENT,WRAP_CONTENT)
        accountParams.bottomMargin = dipToPixel(4f)
        rootView.addView(accountName,accountParams)

        //备案号
        val filingNum = TextView(context)
        filingNum.textSize = 14f
        filingNum.setTextColor(filingNum.resources.getColor(R.color.black_A6222222))
        filingNum.text = filingNum.resources.getString(R.string.filing_num)
        val filingParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        // In a LinearLayout, sibling margins add up, so this 40dp plus the agreement card's 12dp
        // top margin leaves a 52dp gap.
        filingParams.bottomMargin = dipToPixel(40f)
        rootView.addView(filingNum, filingParams)
    }

    private fun addTitleBar(rootView: LinearLayout, context: Context) {
        //标题栏
        val titleBar = CommonTitleBar(context)
        val aboutText = titleBar.resources.getString(R.string.about_text)
        titleBar.setTitle(aboutText)
        titleBar.setBackgroundColor(titleBar.resources.getColor(R.color.f5f5f5))
        // The back arrow closes this activity.
        titleBar.setBackClick { finish() }
        rootView.addView(titleBar, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
    }

    private fun addAgreementView(rootView: LinearLayout, context: Context) {
        val contentLl = LinearLayout(context)
        contentLl.orientation = LinearLayout.VERTICAL
        // This 16dp inner padding plus the card's 20dp outer margins puts the row text 36dp from
        // each screen edge.
        contentLl.setPadding(dipToPixel(16f), 0, dipToPixel(16f), 0)
        contentLl.setBackgroundResource(R.drawable.white_circular_bead_bg)
        val userAgreementTv = createMineItemView(context, context.getString(R.string.user_agreement_text)) {
            agreementClick(AgreementType.USER_AGREEMENT)
        }
        // Each row is 62dp tall, and a 0.5dp divider goes between the two, so the wrap_content
        // card comes to about 124.5dp.
        contentLl.addView(userAgreementTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPixel(62f)))

        val lineView = View(context)
        lineView.setBackgroundColor(context.resources.getColor(R.color.line_color))
        contentLl.addView(lineView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPixel(0.5f)))

        val privacyAgreementTv = createMineItemView(context, context.getString(R.string.privacy_agreement_text)) {
            agreementClick(AgreementType.PRIVACY_AGREEMENT)
        }
        contentLl.addView(privacyAgreementTv, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dipToPixel(62f)))

        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.leftMargin = dipToPixel(20f)
        layoutParams.rightMargin = dipToPixel(20f)
        layoutParams.topMargin = dipToPixel(12f)
        rootView.addView(contentLl, layoutParams)
    }

    private fun createMineItemView(context: Context, textStr: String, clickListener: View.OnClickListener): TextView {
        val itemTv = TextView(context)
        itemTv.setTextColor(Color.parseColor("#222222"))
        itemTv.textSize = 16f
        itemTv.text = textStr
        itemTv.gravity = Gravity.CENTER_VERTICAL
        //获取一个图标对象
       val drawable = context.resources.getDrawable(R.drawable.mine_more_icon)
        // setCompoundDrawables uses the drawable's current bounds and does not measure it, so the
        // bounds are set here from its minimum size; without them the arrow would have zero size.
        drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight) //设置图片参数
        itemTv.setCompoundDrawables(null,null,drawable,null) //把图片放到控件字符串后面
        itemTv.compoundDrawablePadding = dipToPixel(6f) //设置图片和text之间的间距
        // Callers pass Kotlin lambdas, which are converted to View.OnClickListener.
        itemTv.setOnClickListener( clickListener)
        return itemTv
    }

    private fun agreementClick(type: AgreementType){
        // The as? cast gives null if the router returns nothing or an object of another type, and
        // then the click does nothing.
        val web = PluginRouterClient.getProvider("pluginwebdiff_tv_mine","/main/web/provider/") as? IWebProvider
        // Only PRIVACY_AGREEMENT picks the privacy page; every other type, including
        // USER_AGREEMENT, falls to the user agreement page. The title below uses the same test, so
        // the page and title always match.
        val url = if (type == AgreementType.PRIVACY_AGREEMENT){
          "https://agreement.example/agreement-service/formal/app/9b02f06c-2735-4da4-bcb2-26084636cbff.html"
        }else {
            "https://agreement.example/agreement-service/formal/app/93af7b59-f8ac-4e18-ae19-ac608d0e4a3a.html"
        }
        val title = if (type == AgreementType.PRIVACY_AGREEMENT)  "隐私政策" else "用户协议"
        web?.startToH5(url,title)
    }

}
