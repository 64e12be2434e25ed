/*
 * Drives BleConnection through the ble channel under Robolectric, with BLUETOOTH_CONNECT granted
 * and the adapter enabled, and fakes the GATT server through shadows.
 */
package app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import app.service.BleConnection;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BleTest {
    App app;
    BleConnection connection;

    @Before
    public void start() {
        // Building the activity also registers it with the Bluetooth host.
        Robolectric.buildActivity(MainActivity.class).setup();
        app = (App) RuntimeEnvironment.getApplication();
        connection = (BleConnection) app.ble.handler;
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    Answer connect(String address) {
        return Answer.call(app.ble, "connect", Collections.singletonMap("address", address));
    }

    Answer write(String text) {
        return Answer.call(app.ble, "write", Collections.singletonMap("bytes", text.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void connectsToTheDeviceAndWritesToIt() throws Exception {
        Answer connected = connect("AA:BB:CC:DD:EE:FF");
        // connect fills gatt on another thread, so the test polls up to 200 times at 25 ms, 5 s in
        // all.
        for (int i = 0; i < 200 && connection.gatt == null; i++) {
            Thread.sleep(25);
        }
        BluetoothGatt gatt = connection.gatt;
        // The service and characteristic use the connection's own UUIDs with
        // write-without-response, so discovery finds what write needs.
        BluetoothGattService service = new BluetoothGattService(connection.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(connection.characteristicUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        // Reporting STATE_CONNECTED with status 0, GATT_SUCCESS, is what lets the pending connect
        // answer true.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_CONNECTED);
        assertEquals(true, connected.await().value);
        assertTrue(connection.ready);

        assertEquals(true, write("hi").await().value);
        // The bytes written to the characteristic are exactly the UTF-8 bytes of "hi".
        assertArrayEquals("hi".getBytes(StandardCharsets.UTF_8), shadowOf(gatt).getLatestWrittenBytes());

        // After a disconnect, ready drops and a write answers false.
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 0, BluetoothGatt.STATE_DISCONNECTED);
        assertFalse(connection.ready);
        assertEquals(false, write("hi").await().value);
    }

    @Test
    public void badAddressOrMissingPermissionAnswersFalse() throws Exception {
        // A malformed address, and then a denied permission, each make connect answer false.
        assertEquals(false, connect("not an address").await().value);
        shadowOf(app).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertEquals(false, connect("AA:BB:CC:DD:EE:FF").await().value);
        // An unknown method is answered notImplemented at once, so no await is needed.
        assertEquals("notImplemented", Answer.call(app.ble, "scan", null).kind);
    }
}
