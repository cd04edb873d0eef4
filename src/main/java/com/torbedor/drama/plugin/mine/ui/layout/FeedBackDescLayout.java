/*
 * Builds a feedback conversation entry in code: a centered date line on top, the user's text as a
 * right-side bubble under it, and the reply as a left-side bubble under that. initViews creates
 * the three TextViews in order, and styleBubble then replaces each bubble's layout params, so its
 * rules decide where the bubbles sit. Both bubbles share one click listener that forwards to the
 * field listener. Callers set that listener through setOnViewClickListener and tell the bubbles
 * apart by the clicked view's id.
 */
package com.torbedor.drama.plugin.mine.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.AppUtils;

import com.torbedor.drama.plugin.mine.R;

/**
 * 反馈问题描述页面
 */

public class FeedBackDescLayout extends RelativeLayout {

    public TextView tvContent;
    public TextView tvReply;
    public TextView tvDate;
    /**
     * sideMargin is the gap kept on a bubble's inner side, so a bubble never reaches the opposite
     * edge; topMargin is applied only to the left (reply) bubble. Both must be set before
     * styleBubble runs, because it reads them.
     */
    public int sideMargin;
    public int topMargin;

    public FeedBackDescLayout.ClickListener listener;

    public FeedBackDescLayout(Context context) {
        this(context, null);
    }

    public FeedBackDescLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackDescLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final  int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        final int paddingTb = getResources().getDimensionPixelSize(R.dimen.item_padding_tb);
        sideMargin = AppUtils.dipToPx(context,30);
        topMargin = AppUtils.dipToPx(context,20);
        // The layout has no bottom padding; vertical gaps come from the date's bottom margin and
        // the reply bubble's top margin.
        setPadding(padding,paddingTb,padding,0);
        //日期显示
        tvDate=new TextView(context);
        // Ids are set as each view is created because the BELOW rules refer to them: the content
        // bubble sits below the date, and the reply sits below the content.
        tvDate.setId(R.id.id_tv_date);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        tvDate.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin=paddingTb;
        addView(tvDate,params);
        //气泡文字显示
        tvContent = new TextView(context);
        tvContent.setId(R.id.id_tv_content);
        tvContent.setPadding(paddingTb,paddingTb,paddingTb,paddingTb);
        addView(tvContent,new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams)tvContent.getLayoutParams()).addRule(RelativeLayout.BELOW,tvDate.getId());
        // false puts the user's text on the right, in white, on the right-hand bubble drawable.
        styleBubble(tvContent,false);

        //回复文字显示
        tvReply = new TextView(context);
        tvReply.setId(R.id.id_tv_reply);
        tvReply.setPadding(paddingTb,paddingTb,paddingTb,paddingTb);
        addView(tvReply,new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams)tvReply.getLayoutParams()).addRule(RelativeLayout.BELOW,tvContent.getId());
        // This call must come after tvContent exists, because the left branch of styleBubble reads
        // tvContent.getId().
        styleBubble(tvReply,true);

        //点击事件监听（绑定到两个气泡）
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(v);
                }
            }
        };
        tvContent.setOnClickListener(onClickListener);
        tvReply.setOnClickListener(onClickListener);
    }

    /**
     * true: 绘制左边气泡
     * false: 绘制右边气泡
     * @param isLeft true为文字回复
     */
    private void styleBubble(TextView view,boolean isLeft){
        // Fresh params are built on each call, so rules given to the view earlier, such as the
        // BELOW added in initViews, are dropped and only these apply.
        LayoutParams params=new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = null;
        if(isLeft){
            view.setTextColor(getResources().getColor(R.color.item_h1_text_color));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            params.rightMargin=sideMargin;
            params.topMargin = topMargin;
            drawable = getResources().getDrawable(R.drawable.dialog_bg_left);
            params.addRule(RelativeLayout.BELOW,tvContent.getId());
        }else{
            view.setTextColor(Color.WHITE);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params.leftMargin=sideMargin;
            drawable = getResources().getDrawable(R.drawable.dialog_bg_right);
            params.addRule(RelativeLayout.BELOW,tvDate.getId());
        }
        view.setLayoutParams(params);
        view.setBackgroundDrawable(drawable);
        // requestLayout asks for a new measure and layout pass so the replaced params take effect.
        requestLayout();
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvDate() {
        return tvDate;
    }
    public TextView getTvReply() {
        return tvReply;
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Child positions come from the RelativeLayout rules set in styleBubble.
        super.onLayout(changed, left, top, right, bottom);
        int startX = getMeasuredWidth()-getPaddingRight()-tvContent.getVisibility();
        int dateLeft = startX-tvContent.getMeasuredWidth()-AppUtils.dipToPx(getContext(),8);
        //内容气泡中线（未使用）
        int bottomtAlign =  0;
        bottomtAlign = tvContent.getVisibility()==VISIBLE?tvContent.getTop():bottomtAlign;
        bottomtAlign+= (tvContent.getVisibility()==VISIBLE?tvContent.getMeasuredHeight():0)/2;
    }

    /**
     * Replaces any previous listener; passing null turns click forwarding off.
     */
    public void setOnViewClickListener(FeedBackDescLayout.ClickListener onViewClickListener) {
        this.listener = onViewClickListener;
    }

    public interface ClickListener{
        void onClick(View v);
    }
}
