/*
 * Shows a full-screen logout confirmation. onCreate first makes the dialog window cover the whole
 * display: behind the transparent status and navigation bars, and into short-edge cutouts. It then
 * hosts a LogoutDialogLayout inside a padded, translucent FrameLayout. The layout reports one
 * boolean choice: true runs onConfirm and then dismisses, false only dismisses.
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
import com.torbedor.drama.plugin.mine.ui.layout.LogoutDialogLayout
import com.torbedor.drama.plugin.mine.util.dipToPixel

/**
 * onConfirm is called only from the confirm branch, never on cancel, and never when the default
 * back press cancels the dialog.
 */
class LogoutDialog(context: Context, val onConfirm: () -> Unit) : AlertDialog(context, R.style.NormalDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Feature requests must come before super.onCreate installs the content view, because
        // AppCompat rejects them afterwards.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        // 设置状态栏
        window?.apply {
            // Without this flag the statusBarColor assignment has no effect.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            // 设置对话框背景为半透明背景
            setBackgroundDrawableResource(R.drawable.translucent_bg)
        }

        window?.navigationBarColor = Color.TRANSPARENT
        window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        
        // 使用LayoutParams.MATCH_PARENT和Gravity.CENTER
        val wlp = window?.attributes?.apply {
            // These edits reach the window only when the attributes object is assigned back to it
            // further down.
            width = ViewGroup.LayoutParams.MATCH_PARENT
            height = ViewGroup.LayoutParams.MATCH_PARENT
            gravity = Gravity.CENTER
        }
        
        // 如果API版本不低于28，添加异形屏策略
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The constant exists only from API 28, hence the guard; older devices keep the
            // default cutout behaviour.
            wlp?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        
        // 应用窗口属性
        window?.attributes = wlp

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
            // The content's width matches its parent, so it spans the screen minus both paddings.
            setPadding(horizontalPadding, 0, horizontalPadding, 0)
        }

        // 创建对话框内容，使用 rootLayout 的 context
        // 回调参数：true=确认退出，false=取消
        val content = LogoutDialogLayout(rootLayout.context) { isConfirm ->
            if (!isConfirm) {
                dismiss()
            } else {
                // 调用退出登录回调
                onConfirm()
                // onConfirm runs before dismiss, so if it throws, the dialog stays open.
                dismiss()
            }
        }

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
