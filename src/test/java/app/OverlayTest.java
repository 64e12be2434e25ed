/*
 * Starts FloatingOverlayService the way the UI side does, through startOverlay on the overlay
 * channel, then drives it with touch events and the main looper's clock. A fake UI side records
 * each call the service makes in uiCalls and answers through reply, which each test can swap.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.result.ResultSink;
import app.service.OverlayResultCallback;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.FloatingOverlayService;
import com.wskc.wirelesskb.pro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    App app;
    ServiceController<FloatingOverlayService> controller;
    FloatingOverlayService service;
    final List<String> uiCalls = new ArrayList<>();
    /**
     * The default reply is notImplemented; tests swap it for a success or for no answer at all.
     */
    Consumer<ResultSink> reply = ResultSink::notImplemented;

    @Before
    public void startOverlayFromTheApp() {
        Robolectric.buildActivity(MainActivity.class).setup();
        app = (App) RuntimeEnvironment.getApplication();
        app.overlay.receiver = (call, result) -> {
            uiCalls.add(call.method + " " + call.arguments);
            reply.accept(result);
        };
        // startOverlay makes the app start the service; the test picks up that intent, and create
        // runs onCreate.
        Answer.call(app.overlay, "startOverlay", null);
        controller = Robolectric.buildService(FloatingOverlayService.class, shadowOf(app).getNextStartedService()).create();
        service = controller.get();
    }

    /**
     * The views currently added to the window manager, used to check that the overlay window
     * exists.
     */
    List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and the coordinates are relative to overlayView.
        service.overlayView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    void tap() {
        touch(MotionEvent.ACTION_DOWN, 20, 40);
        touch(MotionEvent.ACTION_UP, 20, 40);
    }

    /**
     * 100 ms between taps keeps them one double tap, and the 300 ms idle lets delayed gesture work
     * run.
     */
    void doubleTap() {
        tap();
        idle(100);
        tap();
        idle(300);
    }

    void clipboard(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    @Test
    public void showsTheBallInAWindowWithAForegroundNotification() {
        assertTrue(windows().contains(service.overlayView));
        assertEquals("传", service.ballView.getText().toString());
        assertEquals(service.overlayView, service.closeButton.getParent());
        assertTrue((service.params.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
        assertEquals("overlay_ball", shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    @Test
    public void docksWhenIdleAndExpandsOnTap() {
        // 4000 ms passes HIDE_DELAY; the docked x leaves dp(18) of the 56dp window on screen, so
        // at density 1 x is -38.
        idle(4000);
        assertEquals(-(service.dp(56) - service.dp(18)), service.params.x);
        assertEquals(View.GONE, service.closeButton.getVisibility());

        // A tap on the docked ball slides it back to the left side, x 0, and shows the close
        // button again.
        tap();
        idle(1000);
        assertEquals(0, service.params.x);
        assertEquals(View.VISIBLE, service.closeButton.getVisibility());
    }

    @Test
    public void dragMovesTheBallAndSnapsItToTheNearestSide() {
        touch(MotionEvent.ACTION_DOWN, 20, 40);
        // Moving from (20, 40) to (220, 100) shifts the window by (200, 60) from where it began.
        touch(MotionEvent.ACTION_MOVE, 220, 100);
        assertEquals(200, service.params.x);
        assertEquals(service.dp(200) + 60, service.params.y);
        // Released at x 200, the window's center lies right of the screen's middle, so the ball
        // snaps to the right edge.
        touch(MotionEvent.ACTION_UP, 220, 100);
        idle(1000);
        int width = service.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width - service.params.width, service.params.x);
    }

    @Test
    public void doubleTapSendsTheClipboard() {
        // The clipboard text is sent trimmed, and comMode is true because usbMode is left false.
        clipboard("  hello  ");
        reply = result -> result.success(Collections.singletonMap("ok", true));
        doubleTap();
        assertEquals(Collections.singletonList("send {comMode=true, text=hello}"), uiCalls);
        // ok without ack gives its own toast, distinct from the acked one checked in
        // eachReplyGivesItsToast.
        assertEquals("已发送（未收到电脑回执）", ShadowToast.getTextOfLatestToast());
        assertEquals("✓", service.ballView.getText().toString());
        idle(2000);
        assertEquals("传", service.ballView.getText().toString());
    }

    @Test
    public void emptyClipboardAndASendUnderWayOnlyToast() {
        // A blank clipboard makes no call and only toasts.
        clipboard(" ");
        doubleTap();
        assertEquals("剪贴板为空或系统限制，请打开 App 手动发送", ShadowToast.getTextOfLatestToast());
        clipboard("hi");
        // A reply that never answers leaves the send under way, so a later double tap only toasts
        // and uiCalls keeps one entry.
        reply = result -> { };
        doubleTap();
        idle(1000);
        doubleTap();
        assertEquals("正在发送中，请稍候", ShadowToast.getTextOfLatestToast());
        assertEquals(1, uiCalls.size());
    }

    @Test
    public void eachReplyGivesItsToast() {
        // Feeds each reply shape straight to the callback: ok with ack, ok false with err, a
        // non-map value, notImplemented and an error, each with its own toast.
        OverlayResultCallback callback = new OverlayResultCallback(service);
        callback.success(java.util.Map.of("ok", true, "ack", true));
        assertEquals("已发送，电脑已收到", ShadowToast.getTextOfLatestToast());
        callback.success(java.util.Map.of("ok", false, "err", "x"));
        assertEquals("发送失败：x", ShadowToast.getTextOfLatestToast());
        callback.success("done");
        assertEquals("发送失败：未知错误", ShadowToast.getTextOfLatestToast());
        callback.notImplemented();
        assertEquals("发送失败：App 未就绪", ShadowToast.getTextOfLatestToast());
        callback.error("E", "boom", null);
        assertEquals("发送失败：boom", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closeButtonTellsTheUiSideAndStopsTheService() {
        // Close sends onClosed with no arguments, toasts and stops the service; the window is
        // removed only when destroy runs.
        service.closeButton.performClick();
        assertEquals(Collections.singletonList("onClosed null"), uiCalls);
        assertEquals("悬浮发送已退出，可在 App 内重新开启", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertFalse(windows().contains(service.overlayView));
    }
}
