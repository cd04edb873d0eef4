/*
 * Builds one feedback conversation entry: a centered date line, then an image and a text bubble
 * placed below it, plus a small error or loading indicator. setBubbleSide moves text and image to
 * the left or right edge and shows the indicator only for the right side. onLayout then places the
 * indicator by hand just left of the wider visible bubble, centered on its height. The indicator's
 * state drives both what it draws and whether onLayout positions it. Clicks on the pleased and
 * unpleased controls, the text, the image and the indicator all reach one listener, which forwards
 * to the field listener.
 */
package com.torbedor.drama.plugin.mine.ui.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;

import com.torbedor.drama.plugin.mine.R;
import com.torbedor.drama.plugin.mine.ui.widget.FeedBackTextView;
import com.torbedor.drama.plugin.mine.ui.widget.LoadingImageView;

public class FeedBackDetailLayout  extends RelativeLayout {

    public FeedBackTextView tvContent;
    public LoadingImageView ivPic;
    public StateIndicatorView ivRetry;
    public TextView tvDate;
    /**
     * picSize is the image's width and height from a dimen, used here and each time setBubbleSide
     * rebuilds the image params.
     */
    public int picSize;
    public int sideMargin;


    public ClickListener listener;

    public FeedBackDetailLayout(Context context) {
        this(context, null);
    }

    public FeedBackDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedBackDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        final  int padding = getResources().getDimensionPixelSize(R.dimen.item_padding_lr);
        final int paddingTb = getResources().getDimensionPixelSize(R.dimen.item_padding_tb);
        picSize=getResources().getDimensionPixelSize(R.dimen.dialog_img_wh);//图片大小
        sideMargin = AppUtils.dipToPx(context,30);
        setPadding(padding,paddingTb,padding,0);

        //日期显示
        tvDate=new TextView(context);
        tvDate.setId(R.id.id_tv_date);
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP,13);
        tvDate.setTextColor(getResources().getColor(R.color.item_h3_text_color));
        tvDate.setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutParams params=new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin=paddingTb;
        addView(tvDate,params);

        //显示图片
        ivPic =new LoadingImageView(context);
        ivPic.setId(R.id.id_iv_pic);
        // The image starts as a square picSize by picSize below the date; setBubbleSide later
        // swaps in params that carry the side rule.
        addView(ivPic,new LayoutParams(picSize,picSize));
        ((LayoutParams) ivPic.getLayoutParams()).addRule(RelativeLayout.BELOW,tvDate.getId());

        //文字内容显示
        tvContent = new FeedBackTextView(context);
        tvContent.setId(R.id.id_tv_content);
        tvContent.setPadding(paddingTb,paddingTb,paddingTb,paddingTb);
        addView(tvContent,new LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ((LayoutParams)tvContent.getLayoutParams()).addRule(RelativeLayout.BELOW,tvDate.getId());
        // The indicator gets no layout rules, so RelativeLayout alone would put it at the
        // top-left; onLayout moves it beside the bubble. It is 21dp with 2dp padding, so its
        // drawables fill a 17dp square.
        ivRetry = new StateIndicatorView(context);
        final int iconSize = AppUtils.dipToPx(context,21);
        int ivPadding = AppUtils.dipToPx(context,2);
        ivRetry.setPadding(ivPadding,ivPadding,ivPadding,ivPadding);
        addView(ivRetry,new LayoutParams(iconSize,iconSize));
        // One listener serves all five click targets, and the receiver tells them apart by the
        // view passed in. The field is read on each click, so it can be set after construction,
        // and clicks are ignored while it is null.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onClick(v);
                }
            }
        };
        tvContent.getTvPleased().setOnClickListener(onClickListener);
        tvContent.getTvUnPleased().setOnClickListener(onClickListener);
        tvContent.getTvContent().setOnClickListener(onClickListener);
        ivPic.setOnClickListener(onClickListener);
        ivRetry.setOnClickListener(onClickListener);
    }

    /**
     * true: 绘制左边气泡
     * false: 绘制右边气泡，显示状态图标
     * @param isLeft true为左边气泡
     */
    public void setBubbleSide(boolean isLeft){
        // New params are built on every call, so side rules from an earlier call never pile up on
        // top of the new ones.
        LayoutParams paramsTv = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LayoutParams paramsPic = new LayoutParams(picSize, picSize);
        Drawable drawable = null;
        if(isLeft){
            paramsTv.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            paramsPic.addRule(ALIGN_PARENT_LEFT, TRUE);
            paramsTv.rightMargin=sideMargin;
            paramsPic.rightMargin = sideMargin;


            drawable = getResources().getDrawable(R.drawable.dialog_bg_left);
            // Left bubbles hide the indicator; right bubbles show it, but onLayout places it only
            // while its state is not STATE_HIDDEN.
            AppUtils.hideViews(ivRetry);
        }else{
            paramsTv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            paramsPic.addRule(ALIGN_PARENT_RIGHT, TRUE);
            paramsTv.leftMargin=sideMargin;
            paramsPic.leftMargin = sideMargin;

            drawable = getResources().getDrawable(R.drawable.dialog_bg_right);
            AppUtils.showViews(ivRetry);
        }
        // Text and image get the same BELOW rule, so when both are visible their tops line up in
        // the same spot.
        paramsTv.addRule(RelativeLayout.BELOW,tvDate.getId());
        paramsPic.addRule(RelativeLayout.BELOW,tvDate.getId());

        tvContent.setLayoutParams(paramsTv);
        tvContent.setBackgroundDrawable(drawable);
        // The same side flag goes to the text view's setPleased and to the image's setTheme.
        tvContent.setPleased(isLeft);
        ivPic.setLayoutParams(paramsPic);
        ivPic.setTheme(isLeft);
        requestLayout();
    }
    public LoadingImageView getIvPic() {
        return ivPic;
    }

    public StateIndicatorView getIvRetry() {
        return ivRetry;
    }

    public FeedBackTextView getTvContent() {
        return tvContent;
    }

    public TextView getTvDate() {
        return tvDate;
    }
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A view that is not VISIBLE counts as zero, so the wider visible one of text and image
        // sets the offset. Example, if 8dp is 24px: width 1080, right padding 48, text 600 wide,
        // image hidden, indicator 63 wide gives startX = 1080 - 48 - (24 + 600 + 63) = 345. The
        // indicator then ends 24px left of the bubble's left edge at 432.
        int startX = getMeasuredWidth()-getPaddingRight()
                -(AppUtils.dipToPx(getContext(),8)
                +Math.max(tvContent.getVisibility()==VISIBLE?tvContent.getMeasuredWidth():0,ivPic.getVisibility()==VISIBLE?ivPic.getMeasuredWidth():0)
                +ivRetry.getMeasuredWidth());
        // The center comes from the lower top of the visible views plus half the taller visible
        // height, minus half the indicator's height. Example: text top 100, height 200, indicator
        // 63 tall gives 100 + 100 - 31 = 169.
        int retryTop = tvContent.getVisibility() == VISIBLE?tvContent.getTop():0;
        retryTop = Math.max(retryTop,ivPic.getVisibility()==VISIBLE?ivPic.getTop():0) ;
        retryTop+=Math.max(tvContent.getVisibility()==VISIBLE?tvContent.getMeasuredHeight():0,ivPic.getVisibility()==VISIBLE?ivPic.getMeasuredHeight():0)/2;
        retryTop=retryTop-ivRetry.getMeasuredHeight()/2;
        // A hidden state skips placement, and the indicator is laid out again only when its left
        // edge differs from startX.
        if(ivRetry.getState()!=StateIndicatorView.STATE_HIDDEN) {
            if (ivRetry.getLeft() != startX) {
                ivRetry.layout(startX, retryTop, startX + ivRetry.getMeasuredWidth(), retryTop + ivRetry.getMeasuredHeight());
            }
        }
    }

    /**
     * Replaces any previous listener; null stops forwarding.
     */
    public void setOnViewClickListener(ClickListener onViewClickListener) {
        this.listener = onViewClickListener;
    }

    /**
     * StateIndicatorView is an inner, non-static view, so creating one needs an enclosing
     * FeedBackDetailLayout. It draws either the error icon or a spinning loading icon inside its
     * padding.
     */
    public class StateIndicatorView extends View{

        public static final int STATE_HIDDEN = 0;
        public static final int STATE_ERROR = 1;
        public static final int STATE_LOADING = 2;


        public Drawable errorDrawable;
        public Drawable loadingDrawable;
        public ValueAnimator rotateAnimator;
        public float rotation;
        /**
         * state starts at 0, which equals STATE_HIDDEN, so until setState is called the outer
         * onLayout does not position the indicator.
         */
        public int state;
        public StateIndicatorView(@NonNull Context context) {
            this(context,null);
        }

        public StateIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs) {
            this(context, attrs,0);
        }

        public StateIndicatorView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initDrawables(context);
        }

        private void initDrawables(Context context){
            errorDrawable = getResources().getDrawable(R.drawable.icon_error);
            loadingDrawable = getResources().getDrawable(R.drawable.icon_loading);
            // The animator makes one full turn every 600ms. The fraction runs from 0 to 1 linearly
            // and repeats forever, and the update multiplies it by 360, so a fraction of 0.25
            // gives 90 degrees. postInvalidate then triggers onDraw with the new angle.
            rotateAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
            rotateAnimator.setDuration(600);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    rotation = animation.getAnimatedFraction()*360;
                    postInvalidate();
                }
            });
        }

        /**
         * LOADING starts the spinner unless it is already running, and ERROR and HIDDEN end it.
         * Any other value is stored but changes no visibility.
         */
        public void setState(int state){
            this.state = state;
            switch (state){
                case STATE_LOADING:
                    AppUtils.showViews(this);
                    if(!rotateAnimator.isRunning()){
                        rotateAnimator.start();
                    }
                    break;
                case STATE_ERROR:
                    AppUtils.showViews(this);
                    if(rotateAnimator.isRunning()){
                        rotateAnimator.end();
                    }
                    break;
                case STATE_HIDDEN:
                    AppUtils.hideViews(this);
                    if(rotateAnimator.isRunning()){
                        rotateAnimator.end();
                    }
                    break;
            }
            // The redraw makes a switch between error and loading show at once, even when the
            // animator has stopped.
            this.invalidate();
        }

        public int getState() {
            return state;
        }

        @Override
        public void onDraw(Canvas canvas) {

            int width = getWidth();
            int height = getHeight();
            // Every state other than STATE_ERROR draws the loading icon, rotated about the view's
            // center by the current angle.
            if(state ==STATE_ERROR){
                errorDrawable.draw(canvas);
            }else{
                canvas.rotate(rotation,width/2,height/2);
                loadingDrawable.draw(canvas);
            }
        }

        @Override
        public void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // Drawables start with empty bounds and draw only within them, so onDraw depends on
            // this padded area being set here first.
            loadingDrawable.setBounds(getPaddingLeft(),getPaddingTop(),
                    getMeasuredWidth()-getPaddingRight(),getMeasuredHeight()-getPaddingBottom());
            errorDrawable.setBounds(getPaddingLeft(),getPaddingTop(),
                    getMeasuredWidth()-getPaddingRight(),getMeasuredHeight()-getPaddingBottom());
        }


    }

    public interface  ClickListener{
        void onClick(View v);
    }

}
