/*
 * Builds one row of a feedback history list in code. The left part holds a tag, a date and a
 * one-line preview of the text; the right part holds a fixed reply label and a forward arrow; a
 * thin divider runs along the bottom. All child views are public fields so the caller can fill
 * them in. The row has a pressed-state background but no click handling of its own.
 */
package com.torbedor.drama.plugin.mine.ui.layout;

import app.util.AppUtils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbedor.drama.plugin.mine.R;
import com.torbedor.drama.plugin.mine.ui.widget.TagView;

/**
 *反馈记录项布局
 */
public class FeedBackRecordLayout extends RelativeLayout{

    public TagView tagView;
    public TextView tvDate,tvContent,tvReply;
    public ImageView ivArrow;



    public FeedBackRecordLayout(Context context) {
        this(context,null);
    }

    public FeedBackRecordLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedBackRecordLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context){
        // The pressed selector gives touch feedback when whoever owns the row makes it clickable.
        setBackgroundDrawable(AppUtils.createPressedSelector());
        int padding=AppUtils.dipToPx(context,20);
        int paddingTb = AppUtils.dipToPx(context,16);
        // There is no bottom padding: the left row's bottom margin supplies the gap above the
        // divider, which then sits at the row's bottom edge.
        setPadding(padding,paddingTb,padding,0);
        LinearLayout left = new LinearLayout(context);
        left.setId(R.id.id_item_left);
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.setGravity(Gravity.CENTER_VERTICAL);
        addView(left,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LayoutParams) left.getLayoutParams()).bottomMargin = paddingTb;
        ((LayoutParams) left.getLayoutParams()).rightMargin = AppUtils.dipToPx(context,67);

        LinearLayout right = new LinearLayout(context);
        right.setId(R.id.id_item_right);
        right.setOrientation(LinearLayout.HORIZONTAL);
        right.setGravity(Gravity.CENTER_VERTICAL);
        right.setMinimumHeight(AppUtils.dipToPx(context,13));
        // Giving the right group the full row height with centered gravity keeps the label and
        // arrow vertically centered in the row.
        addView(right,new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        ((LayoutParams) right.getLayoutParams()).addRule(ALIGN_PARENT_RIGHT, TRUE);

        //初始化左边
        tagView = new TagView(context);
        tagView.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        int padTv = AppUtils.dipToPx(context,3);
        tagView.setTagPadding(padTv,padTv,padTv,padTv);
        tagView.setTextSize(AppUtils.dipToPx(context,9));
        // Equal minimum and maximum widths give the tag a fixed 42dp, so the date starts at the
        // same x in every row.
        tagView.setMaxWidth(AppUtils.dipToPx(context,42));
        tagView.setMinWidth(AppUtils.dipToPx(context,42));
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxLength(4);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = AppUtils.dipToPx(context,4);
        left.addView(tagView,layoutParams);

        tvDate = new TextView(context);
        tvDate.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        left.addView(tvDate,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        tvContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        tvContent.setEllipsize(TextUtils.TruncateAt.END);
        // A single line with end ellipsizing shows only as much of the text as fits in the room
        // left after the tag and date.
        tvContent.setSingleLine();
        tvContent.setIncludeFontPadding(false);
        left.addView(tvContent,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));


        //右边
        tvReply = new TextView(context);
        tvReply.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        // The label text is fixed here, and the row offers no setter for it.
        tvReply.setText(R.string.has_reply);
        tvReply.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        right.addView(tvReply,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)tvReply.getLayoutParams()).rightMargin = AppUtils.dipToPx(context,8);
        ivArrow = new ImageView(context);
        ivArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_next));
        right.addView(ivArrow,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams)ivArrow.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;


        //分割线
        View divider = new View(context);
        divider.setBackgroundResource(R.color.divider_color);
        // The divider is 1dp in pixels, capped at 2: if 1dp comes to 3px it becomes 2, and if it
        // comes to 1px it stays 1.
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT,Math.min(2,AppUtils.dipToPx(context,1)));
        dividerParams.addRule(RelativeLayout.BELOW,left.getId());
        addView(divider,dividerParams);
    }
}
