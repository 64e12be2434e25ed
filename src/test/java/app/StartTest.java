/*
 * Checks, under Robolectric, that starting MainActivity wires the app's four channels to their
 * handlers and links the Bluetooth host to the activity, and that the device and overlay channels
 * answer their methods. A fresh activity is built and set up for every test through the field
 * initializers. Calls go through Answer.call, and their side effects are read back from the shadow
 * application as started activities and started or stopped services.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import app.bluetooth.BluetoothChannelHost;
import app.service.BleConnection;
import app.service.PluginMethodHandler;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.FloatingOverlayService;
import com.wskc.wirelesskb.pro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Field initializers run in order, so the activity is created and set up before app is read.
     */
    final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    final App app = (App) RuntimeEnvironment.getApplication();

    @Test
    public void startJoinsEveryChannelAndTheActivity() {
        assertTrue(app.device.handler instanceof PluginMethodHandler);
        assertTrue(app.overlay.handler instanceof PluginMethodHandler);
        // The BLE handler must hold the very App instance that Robolectric created.
        assertSame(app, ((BleConnection) app.ble.handler).app);
        BluetoothChannelHost host = (BluetoothChannelHost) app.bluetooth.handler;
        assertSame(app.bluetooth, host.channel);
        assertSame(controller.get(), host.connection.activity);
        // Destroying the activity must clear the connection's activity reference, which the next
        // line checks.
        controller.destroy();
        assertNull(host.connection.activity);
    }

    @Test
    public void deviceChannel() {
        Map<?, ?> info = (Map<?, ?>) Answer.call(app.device, "getDeviceInfo", null).value;
        assertEquals(Build.BRAND, info.get("brand"));
        assertEquals(Build.MANUFACTURER, info.get("manufacturer"));
        assertEquals(Build.MODEL, info.get("model"));

        assertEquals("success", Answer.call(app.device, "openWifiSettings", null).kind);
        // getNextStartedActivity removes the intent it returns, so each check sees only the launch
        // made by the call just before it.
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());
        // Android needs this flag when an activity is started from a context that is not an
        // activity.
        assertTrue((wifi.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // With checking on, launching an intent no activity resolves throws, so the same call must
        // now report the WIFI_SETTINGS_FAILED error instead of success.
        shadowOf(app).checkActivities(true);
        assertTrue(Answer.call(app.device, "openWifiSettings", null).toString().startsWith("error WIFI_SETTINGS_FAILED"));

        // An unknown method answers notImplemented rather than an error.
        assertEquals("notImplemented", Answer.call(app.device, "vibrate", null).kind);
    }

    @Test
    public void overlayControl() {
        Answer.call(app.overlay, "setMode", Collections.singletonMap("usb", true));
        assertTrue(FloatingOverlayService.usbMode);
        // Only a Boolean true turns USB mode on; the string "true" leaves it false, so argument
        // types from callers matter.
        Answer.call(app.overlay, "setMode", Collections.singletonMap("usb", "true"));
        assertFalse(FloatingOverlayService.usbMode);

        // The shadow controls what Settings.canDrawOverlays returns, so the answer is checked in
        // both states.
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, Answer.call(app.overlay, "hasOverlayPermission", null).value);
        ShadowSettings.setCanDrawOverlays(false);
        assertEquals(false, Answer.call(app.overlay, "hasOverlayPermission", null).value);

        // The request answers true and opens the overlay permission screen for this package, as a
        // "package:" data URI.
        assertEquals(true, Answer.call(app.overlay, "requestOverlayPermission", null).value);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.getAction());
        assertEquals("package:" + app.getPackageName(), request.getDataString());

        assertEquals(true, Answer.call(app.overlay, "startOverlay", null).value);
        assertEquals(FloatingOverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(true, Answer.call(app.overlay, "stopOverlay", null).value);
        assertEquals(FloatingOverlayService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The overlay channel does not serve device methods.
        assertEquals("notImplemented", Answer.call(app.overlay, "getDeviceInfo", null).kind);
    }
}
