/*
 * A TextView that removes extra space left below the last line by line spacing. onMeasure measures
 * normally and then subtracts the height from getLastLineSpace when it is positive. The two
 * spacing getters return fixed defaults below API 16, which makes the trim zero there.
 */
package com.torbedor.drama.plugin.mine.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class LineSpacingTextView extends TextView {

    public LineSpacingTextView(Context context) {
        super(context);
    }

    public LineSpacingTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineSpacingTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The trim is made only when the gap from the last baseline to the line bottom is at least
     * half the font height and spacing is not the default. The amount is textHeight * (multiplier
     * - 1.1) + extra. With textHeight 40, multiplier 1.3 and extra 0, float rounding gives just
     * under 8, which the cast truncates to 7.
     */
    private int getLastLineSpace() {
        int len = 0;
        if (getLineCount() > 0) {
            int h = getLayout().getLineBottom(getLineCount() - 1); // 最后一行底部
            int d = getLayout().getLineBaseline(getLineCount() - 1);// 基线
            float textHeight = getPaint().getFontMetrics().descent - getPaint().getFontMetrics().ascent;// text高度
            // A small gap below the baseline means little spacing was added after the last line,
            // so nothing is trimmed.
            if (h - d >= (int) (textHeight / 2)) {//基线底部距离较小时，不做处理
                if (getLineSpacingMultiplier() != 1.0f || getLineSpacingExtra() != 0) {
                    len = (int) (textHeight * (getLineSpacingMultiplier() - 1.1f) + getLineSpacingExtra());
                }
            }
        }
        return len;
    }

    @Override
    public float getLineSpacingExtra() {
        // These getters exist only from API 16, so older devices get the defaults of 0 extra and
        // multiplier 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingExtra();
        }
        return 0.0f;
    }

    @Override
    public float getLineSpacingMultiplier() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            return super.getLineSpacingMultiplier();
        }
        return 1.0f;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int space = getLastLineSpace();
        // A zero or negative result, for example from a multiplier below 1.1 with no extra, leaves
        // the measured height unchanged.
        if (space > 0) {//设置新的控件大小
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - space);
        }
    }
}
