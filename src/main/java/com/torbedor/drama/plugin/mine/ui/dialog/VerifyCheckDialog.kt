/*
 * Shows a non-cancelable agreement prompt that fills the screen with the same window setup as the
 * logout dialog. It hosts a VerifyCheckDialogLayout wired with three callbacks. The first opens
 * the tapped agreement as a web page through a router-provided IWebProvider. The second dismisses
 * and then runs onAgree, and the third only dismisses. Since back press and outside taps are
 * disabled, the second and third callbacks are how the dialog closes.
 */
package com.torbedor.drama.plugin.mine.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog

import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.constant.AgreementType
import com.torbedor.drama.plugin.mine.ui.layout.VerifyCheckDialogLayout
import com.torbedor.drama.plugin.mine.util.dipToPixel
import com.torbedor.modulep.router.PluginRouterClient
import com.torbedor.tv.web.api.IWebProvider

/**
 * 协议确认弹窗
 * 展示隐私政策、用户协议链接，用户需同意或退出
 */
class VerifyCheckDialog(
    context: Context,
    val onAgree: () -> Unit
) : AlertDialog(context, R.style.NormalDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must precede super.onCreate, because AppCompat refuses feature requests once the content
        // view is installed.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        
        // Together with the transparent bar colours below, these flags let the translucent
        // background extend under the status bar.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // 设置状态栏
        window?.apply {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // 设置对话框窗口背景
            setBackgroundDrawableResource(R.drawable.translucent_bg)
        }

        window?.navigationBarColor = Color.TRANSPARENT
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        
        // 使用LayoutParams.MATCH_PARENT和Gravity.CENTER
        val wlp = window?.attributes?.apply {
            // Edits to this object take effect only when it is assigned back to the window, which
            // happens after the cutout mode is set.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        
        // 如果API版本不低于28，添加异形屏策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            wlp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        
        // 应用窗口属性
        window?.attributes = wlp
        
        // 不可取消，用户必须操作（同意或不同意）才能关闭
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        // 创建屏幕尺寸相关的布局容器
        val rootLayout = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            ).apply {
                gravity = Gravity.CENTER
            }
            // 设置半透明背景
            setBackgroundColor(context.resources.getColor(R.color.translucent_background))
            
            // 添加左右内边距，留出边距（上下内边距为0）
            val horizontalPadding = dipToPixel(35f)
            // Content fills the width between these paddings; there is no vertical padding, so
            // tall content can reach the top and bottom edges.
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }

        // 创建对话框内容，使用 rootLayout 的 context
        val content = VerifyCheckDialogLayout(
            rootLayout.context,
            { type ->
                // 使用 PluginRouterClient 获取 IWebProvider 打开协议网页
                // The lookup can return null or a different type. In that case the safe cast
                // yields null and tapping a link does nothing.
                val webProvider = PluginRouterClient.getProvider("pluginwebdiff_tv_mine", "/main/web/provider/") as? IWebProvider
                
                // Any type other than PRIVACY_AGREEMENT, including any further AgreementType
                // value, falls through to the user agreement page.
                val targetURL = when (type) {
                    AgreementType.PRIVACY_AGREEMENT -> {
                        "https://agreement.example/privacy-policy.html"
                    }
                    else -> {
                        "https://agreement.example/user-agreement.html"
                    }
                }
                
                // The title follows the same split as the URL, so the page name always matches the
                // link opened.
                val pageName = when (type) {
                    AgreementType.PRIVACY_AGREEMENT -> "隐私政策"
                    else -> "用户协议"
                }
                
                webProvider?.startToH5(targetURL, pageName)
            },
            {
                // Dismisses before onAgree, so the dialog is already closing when the caller
                // reacts to consent.
                dismiss()
                onAgree()
            },
            {
                // Declining only closes the dialog; no callback reaches the caller for a refusal.
                dismiss()
            }
        )

        // 将 content 添加到 rootLayout 中，宽度铺满并居中
        rootLayout.addView(content, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.CENTER
        })

        setContentView(rootLayout)
    }
}
