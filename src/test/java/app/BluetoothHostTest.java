/*
 * Exercises BluetoothChannelHost through the bluetooth channel with MainActivity registered, and
 * records in uiCalls every call the host makes to the UI side.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import app.bluetooth.BluetoothChannelHost;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BluetoothHostTest {
    MainActivity activity;
    App app;
    BluetoothChannelHost host;
    final List<String> uiCalls = new ArrayList<>();

    @Before
    public void start() {
        // setup runs onCreate, which registers the activity with the host.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app = (App) RuntimeEnvironment.getApplication();
        host = (BluetoothChannelHost) app.bluetooth.handler;
        // Stands in for the UI side, recording each call as "method arguments" without answering.
        app.bluetooth.receiver = (call, result) -> uiCalls.add(call.method + " " + call.arguments);
    }

    Answer call(String method) {
        return Answer.call(app.bluetooth, method, null);
    }

    @Test
    public void adapterCalls() {
        // The permission is granted here, so each call runs at once and is answered before call
        // returns.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        host.adapter.setName("desk");
        assertEquals("desk", call("getAdapterName").value);

        // With the adapter off, turnOn answers true and starts ACTION_REQUEST_ENABLE for a result
        // under ENABLE_REQUEST, 13106.
        assertEquals(true, call("turnOn").value);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        assertEquals(13106, request.requestCode);
        // The result reaches the host through MainActivity, and the UI call only shows up after
        // the main looper runs the posted task.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("turnOnResult {accepted=true}"), uiCalls);

        // Once the adapter is enabled, turnOn answers false and turnOff answers true.
        shadowOf(host.adapter).setEnabled(true);
        assertEquals(false, call("turnOn").value);
        assertEquals(true, call("turnOff").value);

        BluetoothDevice device = host.adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF");
        shadowOf(device).setName("kb");
        // A connected GATT device comes back under "devices" as a list of address and name maps.
        shadowOf(host.manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
        Map<?, ?> devices = (Map<?, ?>) call("getSystemDevices").value;
        assertEquals(List.of(Map.of("address", "AA:BB:CC:DD:EE:FF", "name", "kb")), devices.get("devices"));
        assertEquals("notImplemented", call("scan").kind);
    }

    @Test
    public void deniedPermissionAnswersErrors() {
        // Without the grant, each call asks the activity. -1 is PERMISSION_DENIED, and the error
        // then carries the method name as its code.
        for (String method : List.of("turnOn", "turnOff", "getSystemDevices")) {
            Answer answer = call(method);
            assertEquals(Manifest.permission.BLUETOOTH_CONNECT, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            activity.onRequestPermissionsResult(BluetoothChannelHost.PERMISSION_REQUEST,
                    new String[]{Manifest.permission.BLUETOOTH_CONNECT}, new int[]{-1});
            assertTrue(answer.toString(), answer.toString().startsWith("error " + method + ": Permission android.permission.BLUETOOTH_CONNECT required"));
        }
    }

    @Test
    public void enableResultOnAClosedChannelIsLogged() {
        // With the channel closed, the enable result cannot reach the UI side, so it is logged
        // under the host's tag instead.
        host.channel = null;
        shadowOf(activity).callOnActivityResult(13106, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals("invokeMethodUIThread: tried to call method on closed channel: turnOnResult",
                ShadowLog.getLogsForTag("BluetoothChannelHost").get(0).msg);
    }
}
