/*
 * Moves the overlay window horizontally on every ValueAnimator frame: the animated Integer becomes
 * layoutParams.x and the service's WindowManager re-applies the layout to overlayView.
 */
package app.service;

import android.animation.ValueAnimator;
import android.view.ViewManager;
import android.view.WindowManager;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class OverlayAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final WindowManager.LayoutParams layoutParams;
    public final FloatingOverlayService service;

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        layoutParams.x = (Integer) valueAnimator.getAnimatedValue();
        // A null window manager or a failing updateViewLayout only skips this frame; x already
        // holds the new value, so the next frame applies it again.
        try {
            ViewManager windowManager = service.windowManager;
            if (windowManager != null) {
                windowManager.updateViewLayout(service.overlayView, layoutParams);
            }
        } catch (Exception unused) {
        }
    }

    public OverlayAnimationUpdater(WindowManager.LayoutParams layoutParams, FloatingOverlayService floatingOverlayService) {
        this.layoutParams = layoutParams;
        this.service = floatingOverlayService;
    }
}
