/*
 * Touch handler that drags the floating overlay window and then snaps it to the nearer screen
 * edge. ACTION_DOWN saves the pointer and window start positions in the shared holders and cancels
 * any pending hide task; ACTION_MOVE becomes a drag once movement passes touchSlop and moves the
 * window by the pointer delta; ACTION_UP after a drag animates to an edge and calls scheduleHide.
 * Every event outside the corner check is also passed to the GestureDetector, so taps still reach
 * the gesture listener.
 */
package app.service;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.runtime.BoolHolder;
import app.runtime.FloatHolder;
import app.runtime.IntHolder;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class OverlayDragListener implements View.OnTouchListener {
    public final GestureDetector gestureDetector;
    public final WindowManager.LayoutParams layoutParams;
    public final BoolHolder dragState;
    public final FrameLayout rootView;
    public final FloatingOverlayService service;
    public final FloatHolder startRawX;
    public final FloatHolder startRawY;
    public final IntHolder startLayoutX;
    public final IntHolder startLayoutY;
    public final int touchSlop;

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch starting in the top-right corner is not handled here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= service.dp(56) - service.dp(24) && motionEvent.getY() <= service.dp(24)) {
            // The corner is x at least dp(56) - dp(24), which is dp(32), and y at most dp(24);
            // returning false before the detector runs leaves that touch to the view's own
            // onTouchEvent.
            return false;
        }
        gestureDetector.onTouchEvent(motionEvent);
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    float rawX = motionEvent.getRawX() - startRawX.value;
                    float rawY = motionEvent.getRawY() - startRawY.value;
                    // With touchSlop 8, a 5 px wobble stays a tap while a 9 px move on either axis
                    // starts a drag; dragState then stays true until the next ACTION_DOWN.
                    if (!dragState.value && (Math.abs(rawX) > touchSlop || Math.abs(rawY) > touchSlop)) {
                        dragState.value = true;
                    }
                    if (dragState.value) {
                        // Position is the start position plus the total delta, not accumulated per
                        // event, with the float delta truncated toward zero.
                        layoutParams.x = startLayoutX.value + ((int) rawX);
                        layoutParams.y = startLayoutY.value + ((int) rawY);
                        try {
                            ViewManager windowManager = service.windowManager;
                            if (windowManager != null) {
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                            return true;
                        } catch (Exception unused) {
                            return true;
                        }
                    }
                }
            } else if (dragState.value) {
                int widthPixels = service.getResources().getDisplayMetrics().widthPixels;
                int x = layoutParams.x;
                int width = layoutParams.width;
                // Picks the edge by the window centre: on a 1080 px screen with width 200, x 500
                // gives centre 600, at least 540, so the target is 880; x 300 gives 400, so the
                // target is 0.
                service.animateTo(layoutParams, (width / 2) + x >= widthPixels / 2 ? widthPixels - width : 0, null);
                service.scheduleHide();
            }
            return true;
        }
        startRawX.value = motionEvent.getRawX();
        startRawY.value = motionEvent.getRawY();
        startLayoutX.value = layoutParams.x;
        startLayoutY.value = layoutParams.y;
        dragState.value = false;
        // Saves whether the ball was docked when the touch began; the gesture listener reads this
        // to expand on the next tap.
        service.expandOnTap = service.docked;
        Runnable runnable = service.hideTask;
        if (!(runnable == null || service.overlayView == null)) {
            service.overlayView.removeCallbacks(runnable);
        }
        service.hideTask = null;
        return true;
    }

    public OverlayDragListener(FloatingOverlayService floatingOverlayService, GestureDetector gestureDetector, FloatHolder startRawX, FloatHolder startRawY, IntHolder startLayoutX, WindowManager.LayoutParams layoutParams, IntHolder startLayoutY, BoolHolder dragState, int touchSlop, FrameLayout frameLayout) {
        this.service = floatingOverlayService;
        this.gestureDetector = gestureDetector;
        this.startRawX = startRawX;
        this.startRawY = startRawY;
        this.startLayoutX = startLayoutX;
        this.layoutParams = layoutParams;
        this.startLayoutY = startLayoutY;
        this.dragState = dragState;
        this.touchSlop = touchSlop;
        this.rootView = frameLayout;
    }
}
