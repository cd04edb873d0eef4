/*
 * Narrows SwipeRefreshLayout's interception so that a refresh drag is taken only for a mostly
 * vertical gesture. The first two ACTION_MOVE events of a gesture record two points, and their
 * |dy|/|dx| ratio is compared with slopeThreshold. touchState counts 2 → 1 → 0 as the points are
 * stored. Both onInterceptTouchEvent and onTouchEvent reset it, and slopeRatio, on UP or CANCEL so
 * the next gesture starts fresh.
 */
package com.torbedor.drama.plugin.mine.ui.widget.swipeRefreshLayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 *
 * @关联知识: {@link MultiSwipeRefreshLayout}, {@link SwipeRefreshLayout}
 */
public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    public static final String TAG = "NestScrollSwipeRefreshLayout";
    //坐标系满圆角
    public static final int FULL_ANGLE = 360;
    //初始状态
    public static final int INITIAL_STATE = 2;
    //未赋值
    public static final float NO_VALUE = -1.0f;

    //移动允许阈值
    public float slopeThreshold = 1.0f;
    //校准容器 [0]:第一个点坐标 [1]:第二个点坐标
    public float[][] touchPoints = new float[][]{
            {NO_VALUE, NO_VALUE},
            {NO_VALUE, NO_VALUE}
    };
    //当前Touch状态 2:初始状态 1:已记录第一个点 0:已记录第二个点
    public int touchState = INITIAL_STATE;
    //斜率比
    public float slopeRatio = NO_VALUE;

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 重写 onInterceptTouchEvent 方法，根据前两次move形成的直线斜率决定是否拦截
     *
     * @param ev
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        int historySize = ev.getHistorySize();
        // The superclass is called on every event, even when its answer is later overridden, so
        // its own drag tracking stays current.
        boolean initResult =  super.onInterceptTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // 每次move将touchState减一，减到0后不再记录
                if(touchState != 0){
                    --touchState;
                    if(touchState == 1){
                        //第一次move时，存储第一个点坐标
                        if(historySize == 0){
                            touchPoints[0][0] = ev.getX();
                            touchPoints[0][1] = ev.getY();
                        }else{
                            // When the first move batches several samples, the oldest one is used
                            // as the starting point.
                            touchPoints[0][0] = ev.getHistoricalX(0, 0);
                            touchPoints[0][1] = ev.getHistoricalY(0, 0);
                        }
                    }else if (touchState == 0){
                        //存储第二个点坐标，计算两个点形成的直线斜率
                        touchPoints[1][0] =  ev.getX();
                        touchPoints[1][1] =  ev.getY();
                        // Example: points (100,200) then (110,230) give 30/10 = 3, which is above
                        // 1.0, so this counts as vertical. If dx is 0, float division gives
                        // Infinity, which also intercepts. If both differences are 0 the result is
                        // NaN, and NaN never compares greater.
                        slopeRatio = Math.abs(touchPoints[0][1] - touchPoints[1][1])/Math.abs(touchPoints[0][0] - touchPoints[1][0]);
                    }
                }
                break;
            //抬手或取消时
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //坐标恢复
                slopeRatio = NO_VALUE;
                touchState = INITIAL_STATE;
                break;
        }
        //父类拦截时
        if(initResult){
            //斜率大于阈值（偏纵向滑动）时才拦截
            return slopeRatio > slopeThreshold;
        }

        // Until a second move is recorded, slopeRatio stays at -1, so nothing is intercepted even
        // if the superclass asks to.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // 触摸离开，手指移动取消时，直接回归到预设值
        if (action == MotionEvent.ACTION_CANCEL|| action == MotionEvent.ACTION_UP) {
            slopeRatio = NO_VALUE;
            touchState = INITIAL_STATE;
        }
        return super.onTouchEvent(event);
    }
}
