/*
 * Static wrappers that each make a single platform call available from API level 26 on, passing
 * the caller's view, builder, context or intent straight through.
 */
package app.bluetooth;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorSpace;
import android.view.View;

public abstract class OverlayCompat {

    public static void markImportantForAutofill(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void setScanPhy(ScanSettings.Builder builder) {
        builder.setPhy(ScanSettings.PHY_LE_ALL_SUPPORTED);
    }

    public static void setScanLegacy(ScanSettings.Builder builder, boolean value) {
        builder.setLegacy(value);
    }

    public static ColorSpace getSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static NotificationChannel createOverlayChannel() {
        // Low-importance channel with id overlay_ball; it must be registered with
        // NotificationManager before notifications can post to it.
        return new NotificationChannel("overlay_ball", "悬浮发送", NotificationManager.IMPORTANCE_LOW);
    }

    public static void startOverlayService(Context context, Intent intent) {
        // A service started this way must call startForeground shortly after it starts.
        context.startForegroundService(intent);
    }

    public static void doNothing() {
    }
}
