package com.videogo.util;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.videogo.widget.Rotate3dAnimation;

public class RotateViewUtil {
    private float pivotX = 0.0f;
    private float pivotY = 0.0f;
    // Depth of the 3D rotation along the Z axis
    private float depthZ = 300;

    private int animationDuration = 300;

    private View containerView = null;
    private View outgoingView = null;
    private View incomingView = null;

    public RotateViewUtil() {

    }

    /**
     * 
     * <p>
     * Title: applyRotation
     * </p>
     * <p>
     * Description:设置旋转动画
     * </p>
     * @param container
     *            容器控件
     * @param outgoingView
     *            返回控件
     * @param incomingView
     *            旋转控件
     * @param phase
     *            起始角度
     * @param end
     *            结束角度
     */
    public void applyRotation(View container, View outgoingView, View incomingView, float phase, float end) {
        // These fields are shared by the listeners of both halves, so a second call before the
        // first flip ends sends the pending callbacks to the new views.
        this.containerView = container;
        this.outgoingView = outgoingView;
        this.incomingView = incomingView;

        // The container must already be laid out. A zero size puts the pivot at its top-left
        // corner. The second half reuses this pivot.
        pivotX = containerView.getWidth() / 2.0f;
        pivotY = containerView.getHeight() / 2.0f;

        final Rotate3dAnimation rotation = new Rotate3dAnimation(phase, end, pivotX, pivotY, depthZ, true);

        rotation.setDuration(animationDuration);
        // Keeps the outgoing view at its end angle until the swap hides it.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new AccelerateInterpolator());
        rotation.setAnimationListener(new DisplayNextView());

        this.outgoingView.startAnimation(rotation);
    }

    // This class listens for the end of the first half of the animation.
    // It then posts a new action that swaps the views and starts the
    // second half.
    // 第二个动画的播放
    private final class DisplayNextView implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (containerView != null) {
                // The swap is posted to run after this end callback returns. With no container the
                // second half never starts.
                containerView.post(new SwapViews());
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    // This class listens for the end of the second half of the animation.
    private final class DisplayEndView implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            if (outgoingView != null) {
                // Both animations use fillAfter, so they are reset and cleared to drop the held
                // end transform.
                outgoingView.getAnimation().reset();
                outgoingView.clearAnimation();
            }
            if (incomingView != null) {
                incomingView.getAnimation().reset();
                incomingView.clearAnimation();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    // This class is responsible for swapping the views and start the
    // second half of the animation.
    // 第二个动画的播放
    private final class SwapViews implements Runnable {
        @Override
        public void run() {
            outgoingView.setVisibility(View.GONE);
            incomingView.setVisibility(View.VISIBLE);
            incomingView.requestFocus();

            // The second half always runs from -90 to 0, whatever phase and end were passed in.
            final Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, pivotX, pivotY, depthZ, false);

            rotation.setDuration(animationDuration);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            rotation.setAnimationListener(new DisplayEndView());

            incomingView.startAnimation(rotation);
        }
    }
}
