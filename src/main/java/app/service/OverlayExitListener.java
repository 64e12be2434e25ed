/*
 * Click handler that tells the overlay channel's other end the overlay closed, shows a toast and
 * then stops the overlay service.
 */
package app.service;

import android.view.View;

import app.channel.MessageChannel;

import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class OverlayExitListener implements View.OnClickListener {
    public final FloatingOverlayService service;

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        try {
            MessageChannel channel = service.overlayChannel;
            // A missing channel or a failing invokeMethod still lets the toast and stopSelf run.
            if (channel != null) {
                channel.invokeMethod("onClosed", null, null);
            }
        } catch (Exception unused) {
        }
        service.showToast("悬浮发送已退出，可在 App 内重新开启");
        service.stopSelf();
    }

    public OverlayExitListener(FloatingOverlayService floatingOverlayService) {
        this.service = floatingOverlayService;
    }
}
