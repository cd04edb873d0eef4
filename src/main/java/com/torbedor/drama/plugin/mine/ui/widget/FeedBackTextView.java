/*
 * Shows one feedback entry as a vertical card: tvContent with tappable spans, a row with the two
 * rating buttons, and a reply line in tvComment. setPleased shows or hides the rating row and the
 * reply together and switches the content color. setComment then hides the reply again when it is
 * empty. ClickableSpanTouchListener maps each touch to a character offset in tvContent and fires
 * the ClickableSpan found there.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import app.util.AppUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.drama.plugin.mine.R;

public class FeedBackTextView extends LinearLayout {
    public LineSpacingTextView tvContent;
    public TextView tvComment;
    public LinearLayout layoutEvaluate;
    public TextView tvPleased;
    public TextView tvUnPleased;

    public FeedBackTextView(Context context) {
        this(context, null);
    }

    public FeedBackTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        int padding = getResources().getDimensionPixelSize(R.dimen.dialog_item_padding);
        setPadding(padding, padding, padding, padding);
        setOrientation(VERTICAL);
        tvContent = new LineSpacingTextView(context);
        tvContent.setIncludeFontPadding(false);
        tvContent.setGravity(Gravity.CENTER_VERTICAL);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvContent.setTextColor(getResources().getColor(R.color.item_h1_text_color));
        tvContent.setLineSpacing(0, 1.3f);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // This listener runs before LinkMovementMethod sees the event and consumes touches that
        // land on a span.
        tvContent.setOnTouchListener(new ClickableSpanTouchListener());
        addView(tvContent, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layoutEvaluate = new LinearLayout(context);
        layoutEvaluate.setOrientation(HORIZONTAL);
        layoutEvaluate.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutEvaluate.setPadding(0, AppUtils.dipToPx(context, 12), 0, 0);
        addView(layoutEvaluate, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) layoutEvaluate.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
        Drawable dPleased = getResources().getDrawable(R.drawable.select_comment);
        Drawable dUnPleased = getResources().getDrawable(R.drawable.select_comment_unpleased);
        tvPleased = new TextView(context);
        tvPleased.setIncludeFontPadding(false);
        tvPleased.setGravity(Gravity.CENTER);
        tvPleased.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvPleased.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        tvPleased.setText("满意");
        // The shorter label gets a minimum width equal to the longer label's text width plus 36dp,
        // so the two buttons come out close in width.
        tvPleased.setMinWidth((int) (tvPleased.getPaint().measureText("不满意") + AppUtils.dipToPx(getContext(), 36)));
        tvPleased.setBackgroundDrawable(dPleased);
        layoutEvaluate.addView(tvPleased, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvUnPleased = new TextView(context);
        tvUnPleased.setIncludeFontPadding(false);
        tvUnPleased.setGravity(Gravity.CENTER);
        tvUnPleased.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvUnPleased.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        tvUnPleased.setText("不满意");
        tvUnPleased.setBackgroundDrawable(dUnPleased);
        layoutEvaluate.addView(tvUnPleased, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ((LinearLayout.LayoutParams) tvPleased.getLayoutParams()).rightMargin = AppUtils.dipToPx(context, 30);
        tvComment = new TextView(context);
        tvComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        tvComment.setIncludeFontPadding(false);
        tvComment.setTextColor(getResources().getColor(R.color.item_dialog_bg));
        tvComment.setPadding(0, AppUtils.dipToPx(context, 14), 0, 0);
        addView(tvComment, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The card starts unrated: the reply and rating row are hidden and the content text is
        // white.
        setPleased(false);
    }

    public void setPleased(boolean isPleased) {
        int nColor;
        // true shows the reply and rating row and uses the h1 text color. false hides both and
        // uses white.
        if (isPleased) {
            nColor = getResources().getColor(R.color.item_h1_text_color);
            AppUtils.showViews(tvComment, layoutEvaluate);
        } else {
            nColor = Color.WHITE;
            AppUtils.hideViews(tvComment, layoutEvaluate);
        }
        tvContent.setTextColor(nColor);
    }

    public View getLayoutEvalute() {
        return layoutEvaluate;
    }

    public TextView getTvComment() {
        return tvComment;
    }

    public TextView getTvContent() {
        return tvContent;
    }

    public TextView getTvPleased() {
        return tvPleased;
    }

    public TextView getTvUnPleased() {
        return tvUnPleased;
    }

    public void setComment(CharSequence comment) {
        // A null or empty comment hides tvComment but leaves its previous text in place.
        if (TextUtils.isEmpty(comment)) {
            AppUtils.hideViews(tvComment);
        } else {
            AppUtils.showViews(tvComment);
            tvComment.setText(comment);
        }
    }

    public void setContent(CharSequence content) {
        tvContent.setText(content);
    }

    public class ClickableSpanTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast assumes the listener is attached only to a TextView, as it is on tvContent.
            TextView tv = (TextView) v;
            CharSequence text = tv.getText();
            int action = event.getAction();
            // Text without spans returns false, so normal TextView handling applies.
            if (text instanceof Spanned) {
                Spanned s = (Spanned) text;
                int touchX = -1, touchY = -1;
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        touchX = (int) event.getX();
                        touchY = (int) event.getY();
                        //减去TextView的内边距
                        touchX -= tv.getTotalPaddingLeft();
                        try {
                            touchY -= tv.getTotalPaddingTop();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        //加上滚动的距离
                        touchX += tv.getScrollX();
                        touchY += tv.getScrollY();
                        Layout layout = tv.getLayout();
                        // The vertical position picks the line and the horizontal position picks
                        // the offset within that line. getSpans(off, off) returns spans that cover
                        // that offset.
                        int line = layout.getLineForVertical(touchY);
                        int off = layout.getOffsetForHorizontal(line, touchX);
                        ClickableSpan[] links = s.getSpans(off, off, ClickableSpan.class);
                        if (links.length != 0) {
                            // The click fires only on UP. DOWN on a span still returns true, so
                            // the later events of the gesture keep coming here.
                            if (action == MotionEvent.ACTION_UP) {
                                links[0].onClick(tv);
                            }
                            return true;
                        }
                        // DOWN or UP outside any span falls through to return false.
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move events on spanned text are always consumed, whether or not they are
                        // over a span.
                        return true;
                }
            }
            return false;
        }
    }
}
