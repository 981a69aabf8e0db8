/*
 * A floating button that lives in its own window and is moved through WindowManager. While it is
 * dragged, its window follows the finger. On release it snaps to the nearer left or right screen
 * edge, and a release within 60 px of where it started counts as a click. The window layout params
 * are a static field shared by all instances and rewritten on every move.
 */
package com.norvidor.rmt.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

public class MicroButton extends Button {

    private WindowManager wm           = (WindowManager) getContext()
                                               .getApplicationContext()
                                               .getSystemService(Context.WINDOW_SERVICE);

    /**
     * Pixel size reapplied on each update. HEIGHT copies WIDTH only once, when the class loads.
     */
    public static int                    WIDTH        = 80;
    public static int                    HEIGHT       = WIDTH;
    private int              screenWidth;
    /**
     * 用于更新小悬浮窗的位置
     */
    public static   android.view.WindowManager.LayoutParams
            mLayoutParams = new android.view.WindowManager.LayoutParams();
    /**
     * 记录按下的位置 按下后移动
     */
    private float actionDownX, actionDownY;
    /**
     * 标记按下的位置 和最后抬起的位置
     */
    private float downX, downY, upX, upY;
    /**
     * 记录移动的位置
     */
    private float moveX, moveY;

    private OnClickListener mClickListener = null;

    public MicroButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MicroButton(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Read once at construction and used only to choose the snap edge.
        screenWidth = dm.widthPixels;

    }


    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here instead of being passed to Button, so clicks come only from
        // onTouchEvent on ACTION_UP.
        mClickListener = l;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);

        // Subtracted from raw y below so that the finger's screen position matches the window's y
        // coordinate.
        int statusBarHeight = frame.top;// 计算出状态栏的高度后面会用

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:// 按下
            // downX and downY keep the window position at the start for the click test.
            // actionDownX and actionDownY keep the finger's offset inside the button.
            downX = mLayoutParams.x;
            downY = mLayoutParams.y;
            actionDownX = event.getX();
            actionDownY = event.getY();

            break;

        case MotionEvent.ACTION_MOVE:// 移动
            moveX = event.getRawX();
            moveY = event.getRawY() - statusBarHeight;
            updatePosition();
            break;
        case MotionEvent.ACTION_UP:// 抬起
            upX = mLayoutParams.x;
            upY = mLayoutParams.y;
            moveAnim(upX, upY);
            if (!checkMove() && mClickListener != null) {// 不在移动
                mClickListener.onClick(this);
            }
            break;
        }
        return true;
    }

    private boolean checkMove() {
        // Both axes must move under 60 px. For example, a window moving from (0, 100) to (40, 150)
        // still counts as a click.
        if (Math.abs(downX - upX) < 60 && Math.abs(downY - upY) < 60) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 相应移动
     */
    private void updatePosition() {

        mLayoutParams.width = WIDTH;
        mLayoutParams.height = HEIGHT;
        // Window origin is the finger's screen position minus its offset in the button. For
        // example, a press at (20, 30) moved to raw (300, 500) with a 60 px status bar gives (280,
        // 410).
        mLayoutParams.x = (int) (moveX - actionDownX);
        mLayoutParams.y = (int) (moveY - actionDownY);
        wm.updateViewLayout(this, mLayoutParams);
    }

    // 吸附到屏幕左右边缘
    private void moveAnim(float x, float y) {
        mLayoutParams.width = WIDTH;
        mLayoutParams.height = HEIGHT;

        // Snaps by the midpoint of the free width. For example, screen 1080 and button 80 give a
        // threshold of 500, so an upX of 600 lands at x = 1000.
        if (upX > (screenWidth - getWidth()) / 2) {
            mLayoutParams.x = screenWidth - getWidth();
        } else {
            mLayoutParams.x = 0;
        }
        mLayoutParams.y = (int) y;
        wm.updateViewLayout(this, mLayoutParams);
    }
}
