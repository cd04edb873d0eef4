/*
 * Builds a vertical feedback form entirely in code, with no layout XML. The form has a 140dp
 * content editor with a live character counter, an image section with a four-column grid and an
 * image count, a phone field, and a submit button. The children are public fields so that the
 * owner can attach the grid adapter, listeners and submit handling. The counter counts trimmed
 * text against 200. The image count is read from a FeedbackImageAdapter each time the grid lays
 * out.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.drama.plugin.mine.R;
import com.torbedor.drama.plugin.mine.util.AppUtilsKt;

import adapter.FeedbackImageAdapter;

public class FeedBackLayout extends LinearLayout {
    public EditText etContent;
    public EditText etPhone;
    public GridView gridImages;
    public TextView tvImageCount;
    public TextView tvSubmit;
    public int paddingLr;
    public int paddingTb;

    public FeedBackLayout(Context context) {
        this(context, null);
    }

    public FeedBackLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // RecyclerView params suit adding this view as a RecyclerView item. A parent that adds it
        // with its own params replaces them.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        paddingLr = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        paddingTb = getResources().getDimensionPixelSize(R.dimen.item_padding_tb);
        // This 12dp value is reused for the grid spacing, the grid's top margin and the phone
        // field's vertical padding.
        int padding = AppUtilsKt.dipToPixel(12);
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.color.color_fcfcfc);
        frameLayout.setPadding(paddingLr, paddingTb, paddingLr, AppUtilsKt.dipToPixel(8));
        // The editor box has a fixed height of 140dp, so long text scrolls inside the EditText
        // rather than growing the form.
        LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtilsKt.dipToPixel(140));
        addView(frameLayout, lp);
        etContent = new EditText(context);
        etContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // For text longer than 150 characters, ACTION_DOWN stops the parent from
                // intercepting, so the editor can scroll its own text. UP or CANCEL gives
                // interception back. Returning false lets the EditText still handle every event.
                if (!TextUtils.isEmpty(etContent.getText()) && etContent.getText().length() > 150) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        etContent.getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        etContent.getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        etContent.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                return false;
            }
        });
        etContent.setId(R.id.id_edit_content);
        etContent.setFocusableInTouchMode(true);
        etContent.setFocusable(true);
        etContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        etContent.setHintTextColor(getResources().getColor(R.color.item_h3_text_color));
        etContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        etContent.setHint(R.string.edit_content_tip);
        // Removing the EditText background lets the frame's color show through.
        etContent.setBackgroundDrawable(null);
        etContent.setGravity(Gravity.LEFT | Gravity.TOP);
        // The 16dp bottom padding leaves room for the counter that sits at the bottom-right of the
        // same frame.
        etContent.setPadding(0, 0, 0, AppUtilsKt.dipToPixel(16));
        frameLayout.addView(etContent, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView tvCount = new TextView(context);
        tvCount.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // This is only the starting text; the TextWatcher below rewrites it on every edit.
        tvCount.setText("0/200");
        frameLayout.addView(tvCount, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((FrameLayout.LayoutParams) tvCount.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing whitespace is not counted, so "  ab " shows 2/200. Text
                // past 200 is not cut off; the counter only turns the accent color.
                int count = s == null ? 0 : s.toString().trim().length();
                tvCount.setText(count + "/200");
                if (count > 200) {
                    tvCount.setTextColor(getResources().getColor(R.color.colorAccent));
                } else {
                    tvCount.setTextColor(getResources().getColor(R.color.item_h3_text_color));
                }
            }
        });
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundResource(R.color.color_fcfcfc);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(paddingLr, paddingTb, paddingLr, AppUtilsKt.dipToPixel(8));
        TextView tvUploadTip = new TextView(context);
        tvUploadTip.setText(R.string.upload_img);
        tvUploadTip.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvUploadTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        linearLayout.addView(tvUploadTip, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvImageCount = new TextView(context);
        tvImageCount.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvImageCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        tvImageCount.setText("0/9");
        // This anonymous GridView ties the image count label to the adapter and lets the grid
        // report its full height.
        gridImages = new GridView(context) {

            @Override
            public void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // The count is refreshed on every layout pass, so it follows adapter changes once
                // the grid lays out again. Any other adapter type leaves the label unchanged.
                if (getAdapter() instanceof FeedbackImageAdapter) {
                    tvImageCount.setText(((FeedbackImageAdapter) getAdapter()).getImageCount() + "/9");
                }
            }

            @Override
            public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // An AT_MOST spec with a very large size makes GridView measure every row, so the
                // whole grid shows inside a scrolling parent. Shifting right by 2 keeps the size
                // within the bits that MeasureSpec reserves for size, clear of the mode bits.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            }
        };
        gridImages.setNumColumns(4);
        gridImages.setFocusable(true);
        gridImages.setFocusableInTouchMode(true);
        gridImages.setHorizontalSpacing(padding);
        gridImages.setVerticalSpacing(padding);
        // A transparent selector hides the default press and focus highlight on grid cells.
        gridImages.setSelector(new ColorDrawable(Color.TRANSPARENT));
        linearLayout.addView(gridImages, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) gridImages.getLayoutParams()).topMargin = padding;
        linearLayout.addView(tvImageCount, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) tvImageCount.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.RIGHT;
        ((LinearLayout.LayoutParams) tvImageCount.getLayoutParams()).topMargin = AppUtilsKt.dipToPixel(8);
        addView(linearLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        etPhone = new EditText(context);
        etPhone.setId(R.id.id_edit_phone);
        etPhone.setFocusableInTouchMode(true);
        etPhone.setFocusable(true);
        etPhone.setBackgroundResource(R.color.color_fcfcfc);
        etPhone.setPadding(paddingLr, padding, paddingLr, padding);
        etPhone.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        etPhone.setHintTextColor(getResources().getColor(R.color.item_h3_text_color));
        etPhone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        etPhone.setHint(R.string.edit_phone_tip);
        // The phone input type brings up a numeric phone keypad.
        etPhone.setInputType(InputType.TYPE_CLASS_PHONE);
        etPhone.setBackgroundDrawable(getResources().getDrawable(R.color.color_fcfcfc));
        addView(etPhone, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) etPhone.getLayoutParams()).topMargin = AppUtilsKt.dipToPixel(8);
        tvSubmit = new TextView(context);
        tvSubmit.setText(R.string.submit_feedback);
        // The submit button starts disabled. Nothing in this class enables it, so that is left to
        // the code holding tvSubmit.
        tvSubmit.setEnabled(false);
        tvSubmit.setBackground(context.getDrawable(R.drawable.select_zyeditor_submit));
        tvSubmit.setTextColor(getResources().getColor(R.color.color_fcfcfc));
        tvSubmit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        tvSubmit.setGravity(Gravity.CENTER);
        tvSubmit.setPadding(0, AppUtilsKt.dipToPixel(14), 0, AppUtilsKt.dipToPixel(14));
        LinearLayout.LayoutParams submitLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        submitLp.gravity = Gravity.CENTER_HORIZONTAL;
        int tvSubmitTbMargin = AppUtilsKt.dipToPixel(25);
        int tvSubmitLrMargin = AppUtilsKt.dipToPixel(20);
        submitLp.topMargin = tvSubmitTbMargin;
        submitLp.bottomMargin = tvSubmitTbMargin;
        submitLp.rightMargin = tvSubmitLrMargin;
        submitLp.leftMargin = tvSubmitLrMargin;
        addView(tvSubmit, submitLp);
        // Making the container focusable in touch mode lets the layout itself hold focus.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
