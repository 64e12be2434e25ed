/*
 * Runnable with two behaviours chosen by kind: kind 0 slides an undocked overlay to the nearer
 * screen edge so it is mostly hidden, and any other kind resets the ball's label and its rounded
 * background colour.
 */
package app.service;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class OverlayTask implements Runnable {
    public final int kind;
    public final FloatingOverlayService service;

    @Override // java.lang.Runnable
    public void run() {
        switch (this.kind) {
            case 0:
                FloatingOverlayService floatingOverlayService = this.service;
                // Nothing happens when the ball is already docked or the window params are null.
                if (!floatingOverlayService.docked) {
                    WindowManager.LayoutParams layoutParams = floatingOverlayService.params;
                    if (layoutParams != null) {
                        int widthPixels = floatingOverlayService.getResources().getDisplayMetrics().widthPixels;
                        int x = layoutParams.x;
                        int width = layoutParams.width;
                        // Leaves dp(18) of the window on screen: if dp(18) is 36, width 200 and
                        // screen 1080, a centre left of 540 targets x = -164, otherwise x = 1044.
                        // OverlayVisibilityAction kind 0 is the animateTo callback that marks the
                        // ball docked.
                        floatingOverlayService.animateTo(layoutParams, (width / 2) + x < widthPixels / 2 ? -(width - floatingOverlayService.dp(18)) : widthPixels - floatingOverlayService.dp(18), new OverlayVisibilityAction(floatingOverlayService, 0));
                        return;
                    }
                    return;
                }
                return;
            default:
                FloatingOverlayService floatingOverlayService2 = this.service;
                TextView textView = floatingOverlayService2.ballView;
                if (textView != null) {
                    textView.setText("传");
                }
                View view = floatingOverlayService2.ballView;
                if (view != null) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(floatingOverlayService2.ballColor);
                    // A dp(22) radius makes the background a circle when the ball is 44 dp square.
                    gradientDrawable.setCornerRadius(floatingOverlayService2.dp(22));
                    view.setBackground(gradientDrawable);
                    return;
                }
                return;
        }
    }

    public OverlayTask(FloatingOverlayService floatingOverlayService, int kind) {
        this.kind = kind;
        this.service = floatingOverlayService;
    }
}
