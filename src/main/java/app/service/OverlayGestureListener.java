/*
 * Tap callbacks from the GestureDetector that the overlay's drag listener feeds. Apart from the
 * docked case, a double tap either refuses with a toast while a send is running or makes the
 * overlay window focusable, requests focus and posts a BluetoothTask; a single tap otherwise only
 * calls scheduleHide.
 */
package app.service;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import app.bluetooth.BluetoothTask;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

/**
 * Tap handling for the overlay ball. A tap on a docked ball always expands it first, and expandOnTap
 * is cleared so that expansion happens once.
 */
public final class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final FloatingOverlayService service;

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public boolean onDoubleTap(MotionEvent motionEvent) {
        FloatingOverlayService floatingOverlayService = this.service;
        if (floatingOverlayService.expandOnTap) {
            floatingOverlayService.expandOnTap = false;
            FloatingOverlayService.expand(floatingOverlayService);
        } else if (floatingOverlayService.sending) {
            floatingOverlayService.showToast("正在发送中，请稍候");
        } else {
            WindowManager.LayoutParams layoutParams = floatingOverlayService.params;
            // Without params or a view there is nothing to make focusable, so the double tap is
            // consumed with no effect.
            if (layoutParams == null || floatingOverlayService.overlayView == null) {
                return true;
            }
            View view = floatingOverlayService.overlayView;
            // Clears FLAG_NOT_FOCUSABLE so the overlay window can take focus and keyboard input.
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            try {
                ViewManager windowManager = floatingOverlayService.windowManager;
                if (windowManager != null) {
                    // The changed flags take effect only once the layout is re-applied through the
                    // window manager.
                    windowManager.updateViewLayout(view, layoutParams);
                }
            } catch (Exception unused) {
            }
            view.requestFocus();
            // The follow-up task runs 200 ms later on the view's message queue, after focus was
            // requested.
            view.postDelayed(new BluetoothTask(floatingOverlayService, layoutParams, view, 1), 200L);
        }
        return true;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        FloatingOverlayService floatingOverlayService = this.service;
        if (floatingOverlayService.expandOnTap) {
            floatingOverlayService.expandOnTap = false;
            FloatingOverlayService.expand(floatingOverlayService);
        } else {
            floatingOverlayService.scheduleHide();
        }
        // Returning true in each branch marks the tap as handled.
        return true;
    }

    public OverlayGestureListener(FloatingOverlayService floatingOverlayService) {
        this.service = floatingOverlayService;
    }
}
