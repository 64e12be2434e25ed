/*
 * Method-call handler bound to the App with two behaviours chosen by kind: kind 0 opens Wi-Fi
 * settings and reports device information, and any other kind starts and stops the floating
 * overlay service, checks and requests its permission and sets the shared usbMode flag. Each
 * recognised method answers through ResultSink success or error; unknown method names get
 * notImplemented.
 */
package app.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import app.bluetooth.OverlayCompat;
import app.channel.CallHandler;
import app.method.CallRequest;
import app.result.ResultSink;
import app.runtime.RuntimeChecks;
import app.util.KeyValue;
import app.util.MapUtils;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.FloatingOverlayService;

public final class PluginMethodHandler implements CallHandler {
    public final int kind;
    public final App app;

    @Override // CallHandler
    public void onCall(CallRequest call, ResultSink result) {
        switch (this.kind) {
            case 0: {
                // The App serves as the Context for launching activities and services in both
                // branches.
                Context context = this.app;
                String str = call.method;
                if (str.equals("openWifiSettings")) {
                    try {
                        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started
                        // from the application context rather than an activity.
                        context.startActivity(new Intent("android.settings.WIFI_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        result.success(null);
                        return;
                    } catch (Exception e) {
                        // A failed launch, for example when no activity handles the action,
                        // becomes error code WIFI_SETTINGS_FAILED carrying the exception message.
                        result.error("WIFI_SETTINGS_FAILED", e.getMessage(), null);
                        return;
                    }
                } else if (str.equals("getDeviceInfo")) {
                    // Null Build fields become empty strings, so the map always holds brand,
                    // manufacturer and model as strings.
                    result.success(MapUtils.toMap(new KeyValue("brand", Build.BRAND == null ? "" : Build.BRAND), new KeyValue("manufacturer", Build.MANUFACTURER == null ? "" : Build.MANUFACTURER), new KeyValue("model", Build.MODEL == null ? "" : Build.MODEL)));
                    return;
                } else {
                    result.notImplemented();
                    return;
                }
            }
            default: {
                Context context2 = this.app;
                String str2 = call.method;
                // The case constants are String.hashCode values that only pick a candidate; equals
                // then confirms the name, so a different name with the same hash still gets
                // notImplemented.
                switch (str2.hashCode()) {
                    case -1588355216:
                        if (str2.equals("requestOverlayPermission")) {
                            try {
                                // The package: URI opens this app's own overlay-permission page.
                                // TRUE means the page was launched and FALSE that startActivity
                                // threw; neither reports whether permission was granted.
                                context2.startActivity(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + context2.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                result.success(Boolean.TRUE);
                                return;
                            } catch (Exception unused) {
                                result.success(Boolean.FALSE);
                                return;
                            }
                        } else {
                            result.notImplemented();
                            return;
                        }
                    case -1225734770: {
                        if (str2.equals("startOverlay")) {
                            Intent intent = new Intent(context2, FloatingOverlayService.class);
                            // From API 26 on, the service is started through
                            // OverlayCompat.startOverlayService; older releases use a plain
                            // startService.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                OverlayCompat.startOverlayService(context2, intent);
                            } else {
                                context2.startService(intent);
                            }
                            // TRUE only means the start request was made, not that the overlay is
                            // showing.
                            result.success(Boolean.TRUE);
                            return;
                        }
                        result.notImplemented();
                        return;
                    }
                    case 1918905838: {
                        if (str2.equals("stopOverlay")) {
                            // Answers TRUE even when the service was not running, since the return
                            // value of stopService is ignored.
                            context2.stopService(new Intent(context2, FloatingOverlayService.class));
                            result.success(Boolean.TRUE);
                            return;
                        }
                        result.notImplemented();
                        return;
                    }
                    case 1984784677: {
                        if (str2.equals("setMode")) {
                            // Any value other than Boolean.TRUE, including a missing usb argument,
                            // turns usbMode off; usbMode is a static field, so it holds for every
                            // service instance.
                            FloatingOverlayService.usbMode = RuntimeChecks.areEqual(call.argument("usb"), Boolean.TRUE);
                            result.success(null);
                            return;
                        }
                        result.notImplemented();
                        return;
                    }
                    case 2088351429:
                        if (str2.equals("hasOverlayPermission")) {
                            // Reports the current overlay grant as a boxed Boolean.
                            result.success(Settings.canDrawOverlays(context2));
                            return;
                        }
                        result.notImplemented();
                        return;
                    default:
                        result.notImplemented();
                        return;
                }
            }
        }
    }

    public PluginMethodHandler(App app, int kind) {
        this.kind = kind;
        this.app = app;
    }
}
