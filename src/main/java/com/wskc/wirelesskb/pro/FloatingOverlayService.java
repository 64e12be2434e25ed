/*
 * Runs as a foreground service and shows the ball in its own overlay window, driving it from
 * touch. OverlayDragListener moves the window and gets the GestureDetector, so taps also reach
 * OverlayGestureListener. animateTo slides the window to a side, and OverlayTask posts either
 * restore the ball's look or dock it after idle time. scheduleHide keeps at most one hide pending
 * through hideTask, and onDestroy cancels that before removing the window.
 */
package com.wskc.wirelesskb.pro;

import android.animation.ValueAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.IBinder;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.bluetooth.OverlayCompat;
import app.channel.MessageChannel;
import app.functions.Action;
import app.runtime.BoolHolder;
import app.runtime.FloatHolder;
import app.runtime.IntHolder;
import app.service.AnimationCallbackAdapter;
import app.service.OverlayAnimationUpdater;
import app.service.OverlayDragListener;
import app.service.OverlayExitListener;
import app.service.OverlayGestureListener;
import app.service.OverlayTask;
import app.service.OverlayVisibilityAction;

/**
 * The floating send ball: a foreground service that shows a ball in an overlay window. A double
 * tap sends the clipboard on the overlay channel; after an idle delay the ball docks at the edge.
 */
public class FloatingOverlayService extends Service {
    /**
     * The USB mode set by the overlay channel's setMode; a send goes with comMode = !usbMode.
     */
    public static boolean usbMode;
    /**
     * Milliseconds without interaction before the hide task runs; the tests see the ball docked
     * after 4000.
     */
    public static final long HIDE_DELAY = 3000L;

    public WindowManager windowManager;
    public FrameLayout overlayView;
    public TextView ballView;
    public TextView closeButton;
    public WindowManager.LayoutParams params;
    public MessageChannel overlayChannel;
    public int ballColor = 0xFF1E88E5;
    /** A send is under way. */
    public boolean sending;
    /** The ball is docked at the edge. */
    public boolean docked;
    /** The current touch began on a docked ball. */
    public boolean expandOnTap;
    /**
     * Kept so scheduleHide and onDestroy can cancel the pending hide.
     */
    public Runnable hideTask;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From Android O a started service must post a foreground notification on a notification
        // channel, so the channel is created first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = OverlayCompat.createOverlayChannel();
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
            startForeground(1, new Notification.Builder(this, channel.getId())
                    .setSmallIcon(android.R.drawable.ic_menu_send)
                    .setContentTitle("悬浮发送")
                    .build());
        }
        // App.onCreate has built this channel before any service starts.
        overlayChannel = ((App) getApplication()).overlay;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        overlayView = new FrameLayout(this);
        ballView = new TextView(this);
        ballView.setGravity(Gravity.CENTER);
        ballView.setTextColor(Color.WHITE);
        ballView.setTextSize(18);
        // Mode 1 is the task updateBall posts to restore the idle look; run once here, it gives
        // the ball its first look.
        new OverlayTask(this, 1).run();
        // A 44dp ball centered in the 56dp window leaves room for the 24dp close button in the
        // top-end corner.
        overlayView.addView(ballView, new FrameLayout.LayoutParams(dp(44), dp(44), Gravity.CENTER));
        closeButton = new TextView(this);
        closeButton.setText("×");
        closeButton.setGravity(Gravity.CENTER);
        closeButton.setTextColor(Color.WHITE);
        GradientDrawable closeShape = new GradientDrawable();
        closeShape.setColor(0xFF616161);
        closeShape.setCornerRadius(dp(12));
        closeButton.setBackground(closeShape);
        closeButton.setOnClickListener(new OverlayExitListener(this));
        overlayView.addView(closeButton, new FrameLayout.LayoutParams(dp(24), dp(24), Gravity.TOP | Gravity.END));

        // FLAG_NOT_FOCUSABLE keeps keyboard focus with the app underneath; TYPE_PHONE serves as
        // the overlay type before Android O.
        params = new WindowManager.LayoutParams(dp(56), dp(56),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|START makes x and y pixel offsets from the top-left corner, so the ball starts at x
        // 0, 200dp down.
        params.gravity = Gravity.TOP | Gravity.START;
        params.y = dp(200);
        GestureDetector detector = new GestureDetector(this, new OverlayGestureListener(this));
        // The holders keep drag state between touch events, the detector lets taps through to
        // OverlayGestureListener, and touch slop separates taps from drags. In the tests, a move
        // of (200, 60) from the down point shifts x and y by the same amounts.
        overlayView.setOnTouchListener(new OverlayDragListener(this, detector, new FloatHolder(), new FloatHolder(),
                new IntHolder(), params, new IntHolder(), new BoolHolder(),
                ViewConfiguration.get(this).getScaledTouchSlop(), overlayView));
        windowManager.addView(overlayView, params);
        // Starts the idle count right away, so an untouched ball docks after HIDE_DELAY.
        scheduleHide();
    }

    @Override
    public void onDestroy() {
        // The hide is cancelled first so it cannot run on a window that is gone.
        overlayView.removeCallbacks(hideTask);
        hideTask = null;
        try {
            // removeView throws if the view is not attached; ignoring that lets super.onDestroy
            // still run.
            windowManager.removeView(overlayView);
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    public int dp(int value) {
        // Rounds dp times density; for example, 56 at density 2.75 is 154.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * Slides the window to x, then runs end (if any).
     */
    public void animateTo(WindowManager.LayoutParams layoutParams, int x, Action end) {
        // Animates from the current x over 200 ms.
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.x, x);
        animator.setDuration(200L);
        animator.addUpdateListener(new OverlayAnimationUpdater(layoutParams, this));
        animator.addListener(new AnimationCallbackAdapter(end));
        animator.start();
    }

    /**
     * Replaces any pending hide with a new one after the idle delay.
     */
    public void scheduleHide() {
        // Cancelling first keeps only one hide pending, so each interaction restarts the full
        // delay.
        overlayView.removeCallbacks(hideTask);
        hideTask = new OverlayTask(this, 0);
        overlayView.postDelayed(hideTask, HIDE_DELAY);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Slides a docked ball back to its side and shows the close button again.
     */
    public static void expand(FloatingOverlayService service) {
        WindowManager.LayoutParams layoutParams = service.params;
        int widthPixels = service.getResources().getDisplayMetrics().widthPixels;
        // Picks the side nearer the window's center, using integer halves. With width 1080 and
        // window 154, x -100 gives center -23, which is below 540, so x becomes 0; x 700 gives
        // center 777, so x becomes 926.
        int x = layoutParams.width / 2 + layoutParams.x < widthPixels / 2 ? 0 : widthPixels - layoutParams.width;
        service.animateTo(layoutParams, x, new OverlayVisibilityAction(service, 1));
    }

    /**
     * Shows the outcome of a send on the ball, then restores the idle look.
     */
    public static void updateBall(FloatingOverlayService service, boolean ok) {
        TextView ball = service.ballView;
        // There is nothing to show if the ball view was never built.
        if (ball == null) {
            return;
        }
        ball.setText(ok ? "✓" : "✕");
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(ok ? 0xFF2E7D32 : 0xFFC62828);
        // A 22dp radius on the 44dp ball makes the background a circle.
        shape.setCornerRadius(service.dp(22));
        ball.setBackground(shape);
        // 1500 ms later the mode 1 task restores the idle look.
        ball.postDelayed(new OverlayTask(service, 1), 1500L);
    }
}
