/*
 * Stacks a square, rounded AdapterImageView over a centered placeholder of a retry icon and a tip
 * text. setState switches among idle, loading and failed: it sets the tip text, shows or hides the
 * retry icon, and applies or clears bgDrawable as the frame background. The image view subclass
 * drives the state itself: a non-null bitmap sets idle and a null one sets failed. setTheme only
 * chooses colors and bgDrawable, so it must run before setState for a background to appear.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import util.AppUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.drama.plugin.mine.R;

public class LoadingImageView extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_FAILED = 2;

    public TextView tvTip;
    public AdapterImageView ivPic;
    public ImageView ivRetry;
    public int state;
    public Drawable bgDrawable;


    public LoadingImageView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The placeholder column is added first, so ivPic, added last, draws on top of it.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(linearLayout, lp);
        FrameLayout topLayout = new FrameLayout(context);
        int topLayoutSize = AppUtils.dipToPx(context, 40);
        int topLayoutPadding = AppUtils.dipToPx(context, 10);
        ivRetry = new ImageView(context);
        ivRetry.setImageDrawable(getResources().getDrawable(R.drawable.icon_retry));
        ivRetry.setColorFilter(Color.WHITE);
        ivRetry.setPadding(topLayoutPadding, topLayoutPadding, topLayoutPadding, topLayoutPadding);
        // The retry icon is a 40dp square with 10dp padding on each side, which leaves 20dp for
        // the image. It stays hidden until the failed state.
        topLayout.addView(ivRetry, new FrameLayout.LayoutParams(topLayoutSize, topLayoutSize));
        ((FrameLayout.LayoutParams) ivRetry.getLayoutParams()).gravity = Gravity.CENTER;
        AppUtils.hideViews(ivRetry);
        linearLayout.addView(topLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) topLayout.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        tvTip = new TextView(context);
        tvTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvTip.setTextColor(getResources().getColor(R.color.item_h2_text_color));
        tvTip.setText("图片加载中...");
        linearLayout.addView(tvTip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) tvTip.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        // This anonymous subclass ties bitmap delivery to the loading state of the enclosing view.
        ivPic = new AdapterImageView(context) {
            @Override
            public void setBitmap(Bitmap bitmap, boolean animate) {
                // The state changes before the superclass stores the bitmap, so a null bitmap
                // shows the failure tip right away.
                if (bitmap != null) {
                    LoadingImageView.this.setState(STATE_IDLE);
                } else {
                    LoadingImageView.this.setState(STATE_FAILED);
                }
                super.setBitmap(bitmap, animate);
            }

            @Override
            public void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // Every draw that has a bitmap clears the placeholder background of the parent
                // frame.
                if (null != bitmap && getParent() instanceof LoadingImageView) {
                    ((LoadingImageView) getParent()).setBackgroundDrawable(null);
                }
            }
        };
        // A 1:1 ratio makes AdapterImageView's onMeasure set the height equal to the width.
        ivPic.setRatio(1, 1);
        ivPic.setShape(2);
        ivPic.setRoundRadius(AppUtils.dipToPx(context, 10));
        addView(ivPic, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Values other than the three constants are stored but change nothing on screen.
     */
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_FAILED:
                AppUtils.showViews(tvTip);
                AppUtils.showViews(ivRetry);
                tvTip.setText("图片加载失败");
                // bgDrawable is null until setTheme runs, so before then the loading and failed
                // states show no background.
                setBackgroundDrawable(bgDrawable);
                break;
            case STATE_LOADING:
                AppUtils.showViews(tvTip);
                AppUtils.hideViews(ivRetry);
                tvTip.setText("图片加载中...");
                setBackgroundDrawable(bgDrawable);
                break;
            case STATE_IDLE:
                AppUtils.hideViews(tvTip);
                AppUtils.hideViews(ivRetry);
                setBackgroundDrawable(null);
                break;
        }
    }

    public void setTheme(boolean isNight) {
        // Night and day differ in the retry tint, the tip color and the background drawable. The
        // new drawable is not applied to the current background; it takes effect at the next
        // setState to loading or failed.
        if (isNight) {
            ivRetry.setColorFilter(getResources().getColor(R.color.colorAccent));
            tvTip.setTextColor(getResources().getColor(R.color.item_h2_text_color));
            bgDrawable = getResources().getDrawable(R.drawable.dialog_bg_left);
        } else {
            ivRetry.setColorFilter(Color.WHITE);
            tvTip.setTextColor(Color.WHITE);
            bgDrawable = getResources().getDrawable(R.drawable.dialog_bg_right);
        }
    }

    public AdapterImageView getIvPic() {
        return ivPic;
    }

    public int getState() {
        return state;
    }

    public TextView getTvTip() {
        return tvTip;
    }
}
