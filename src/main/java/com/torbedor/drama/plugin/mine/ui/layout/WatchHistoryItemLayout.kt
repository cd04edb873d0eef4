/*
 * Builds a list row in code: a fixed-size cover image on the left and a vertical column with a
 * title and a secondary line on the right, all inside a ConstraintLayout. Either constructor
 * creates the child views, stores them in the public lateinit fields and adds them. The image is
 * added first because its id is the anchor that the duration label and the text column constrain
 * to. After construction, callers reach the children through the fields, and setData picks between
 * two modes by an integer code.
 */
package com.torbedor.drama.plugin.mine.ui.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.torbedor.drama.plugin.mine.R
import com.torbedor.drama.plugin.mine.util.dipToPixel

class WatchHistoryItemLayout: ConstraintLayout {
    companion object {
        /**
         * The two mode codes that setData matches on.
         */
        const val WATCH_HISTORY = 1
        const val WATCH_LIKES = 2
    }
    /**
     * Each of these fields is assigned in both constructors, so reading one after construction
     * never throws an uninitialized-property error.
     */
    lateinit var videoImg: ImageView
    lateinit var durationTv: TextView
    lateinit var videoNameTv: TextView
    lateinit var otherInfoTv: TextView

    /**
     * The two constructors build the same tree, so any change to sizes, colors or constraints has
     * to be made in both to keep inflated and code-created rows identical.
     */
    constructor(context: Context) : super(context) {


        // The cover box is 54 by 72 units, a 3:4 ratio, and the row has 16 units of horizontal
        // padding and 8 vertical.
        val imgWidth = dipToPixel(54f)
        val imgHeight = dipToPixel(72f)
        val padding = dipToPixel(16f)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, dipToPixel(8f), padding, dipToPixel(8f))
        videoImg = ImageView(context).apply {
            // The duration label and the text column refer to this id in their constraints, so it
            // must be set before they are added.
            id = R.id.video_img
            // FIT_XY stretches the image to the 54 by 72 box without keeping its aspect ratio.
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.history_default_bg)
            addView(this, ConstraintLayout.LayoutParams(
                imgWidth,
                imgHeight))
        }
        durationTv = TextView(context).apply {
            textSize = 10f
            setTextColor(Color.WHITE)
            text = "45:00"
            // The label starts hidden; when shown, it sits over the image's bottom-right corner,
            // inset 6 units from each edge by the margins below.
            visibility = View.GONE
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomToBottom = R.id.video_img
            params.rightToRight = R.id.video_img
            params.bottomMargin = dipToPixel(6f)
            params.rightMargin = dipToPixel(6f)
            addView(this, params)
        }
        videoNameTv = TextView(context).apply {
            // Together with ellipsize END, a title longer than two lines is cut and ends with an
            // ellipsis.
            maxLines = 2
            setTextSize(14f)
            setTextColor(Color.parseColor("#222222"))
            // The line height becomes 0.8 times the font's natural height plus 18 pixels.
            setLineSpacing(18f,0.8f)
            ellipsize = TextUtils.TruncateAt.END
            text = "请回答1988 第2集请回答1988 第2集请回答1988" +
                    "请回答198请回答1988 第2集请回答1988 第2集请回答1988请回答198"
        }
        otherInfoTv = TextView(context).apply {
            textSize = 12f
            // In ARGB form the alpha byte A6 is 166 of 255, so the text is about 65 percent
            // opaque.
            setTextColor(Color.parseColor("#A6222222"))
            val drawable = context.resources.getDrawable(R.drawable.item_history_icon)
            // setCompoundDrawables draws the drawable at its current bounds, so without these
            // bounds the icon would have zero size and not show.
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            setCompoundDrawables(
                drawable,
                null,
                null,
                null)
            compoundDrawablePadding = dipToPixel(2f)
            text = "2023-05-15"
        }
        val linearLayout = LinearLayout(context).apply {

            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            // The 8-unit left padding keeps the text off the image edge, since the column's own
            // constraint starts it right at the image's right side.
            setPadding(dipToPixel(8f), 0, 0, 0)
            addView(videoNameTv, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dipToPixel(8f)
            })
            addView(otherInfoTv, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        // Width 0 combined with left and right constraints means match constraints: the column
        // stretches from the image's right edge to the parent's right padding.
        addView(linearLayout, LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT).apply {
                leftToRight = R.id.video_img
                rightToRight=ConstraintLayout.LayoutParams.PARENT_ID
                // Top and bottom constraints to the parent center the column vertically against
                // the taller of itself and the image.
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                horizontalWeight = 1.0f
        })
    }
    /**
     * Used when the view is inflated from XML; the attribute set is passed to the superclass only
     * and is not read here.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val imgWidth = dipToPixel(54f)
        val imgHeight = dipToPixel(72f)
        val padding = dipToPixel(16f)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(padding, dipToPixel(8f), padding, dipToPixel(8f))
        videoImg = ImageView(context).apply {
            id = R.id.video_img
            scaleType = ImageView.ScaleType.FIT_XY
            setBackgroundResource(R.drawable.history_default_bg)
            addView(this, ConstraintLayout.LayoutParams(
                imgWidth,
                imgHeight))
        }
        durationTv = TextView(context).apply {
            textSize = 10f
            setTextColor(Color.WHITE)
            text = "45:00"
            visibility = View.GONE
            val params = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
            params.bottomToBottom = R.id.video_img
            params.rightToRight = R.id.video_img
            params.bottomMargin = dipToPixel(6f)
            params.rightMargin = dipToPixel(6f)
            addView(this, params)
        }
        videoNameTv = TextView(context).apply {
            maxLines = 2
            setTextSize(14f)
            setTextColor(Color.parseColor("#222222"))
            setLineSpacing(18f,0.8f)
            ellipsize = TextUtils.TruncateAt.END
            text = "请回答1988 第2集请回答1988 第2集请回答1988" +
                    "请回答198请回答1988 第2集请回答1988 第2集请回答1988请回答198"
        }
        otherInfoTv = TextView(context).apply {
            textSize = 12f
            setTextColor(Color.parseColor("#A6222222"))
            val drawable = context.resources.getDrawable(R.drawable.item_history_icon)
            drawable.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
            setCompoundDrawables(
                drawable,
                null,
                null,
                null)
            compoundDrawablePadding = dipToPixel(2f)
            text = "2023-05-15"
        }
        val linearLayout = LinearLayout(context).apply {

            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_VERTICAL
            setPadding(dipToPixel(8f), 0, 0, 0)
            addView(videoNameTv, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dipToPixel(8f)
            })
            addView(otherInfoTv, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        addView(linearLayout, LayoutParams(
            0,
            LayoutParams.WRAP_CONTENT).apply {
            leftToRight = R.id.video_img
            rightToRight= ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            horizontalWeight = 1.0f
        })
    }
    /**
     * Values other than WATCH_HISTORY and WATCH_LIKES match no branch.
     */
    fun setData(config: Int) {
        when(config) {
            WATCH_HISTORY -> {

            }
            WATCH_LIKES -> {

            }
        }
    }
}
