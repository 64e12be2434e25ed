/*
 * Handles GATT callbacks for one BleConnection: reaching the connected state starts service
 * discovery, a disconnect clears the connection's ready flag and write characteristic and closes
 * the gatt, and a successful discovery stores the write characteristic and sets ready. The shared
 * CountDownLatch is counted down at the end of every discovery result, success or not, so a thread
 * waiting on it can then read ready; a disconnect does not count it down.
 */
package app.service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.util.concurrent.CountDownLatch;

public final class BleGattCallback extends BluetoothGattCallback {
    public final BleConnection connection;
    public final CountDownLatch latch;

    @SuppressLint({"MissingPermission"})
    public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {
        // Discovery starts only on connect.
        if (newState != BluetoothProfile.STATE_DISCONNECTED) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Without Bluetooth permission discoverServices throws SecurityException; it is
                // ignored, so discovery does not start and this callback does not release the
                // latch.
                try {
                    bluetoothGatt.discoverServices();
                } catch (SecurityException unused) {
                }
            }
        } else {
            // State is reset before close, so the connection stops reporting a usable
            // characteristic even if close throws.
            BleConnection bleConnection = this.connection;
            bleConnection.ready = false;
            bleConnection.writeCharacteristic = null;
            try {
                bluetoothGatt.close();
            } catch (Exception unused2) {
            }
            // The shared gatt is cleared only when it is this same object, so a newer gatt already
            // stored on the connection survives an older link's disconnect.
            if (this.connection.gatt == bluetoothGatt) {
                this.connection.gatt = null;
            }
        }
    }

    @SuppressLint({"MissingPermission"})
    public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {
        BluetoothGattCharacteristic bluetoothGattCharacteristic;
        // On any other status, or if the service or characteristic is missing, ready stays false.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            BleConnection bleConnection = this.connection;
            BluetoothGattService service = bluetoothGatt.getService(bleConnection.serviceUuid);
            if (service != null) {
                bluetoothGattCharacteristic = service.getCharacteristic(bleConnection.characteristicUuid);
            } else {
                bluetoothGattCharacteristic = null;
            }
            if (bluetoothGattCharacteristic != null) {
                // Writes are not acknowledged by the peer.
                bluetoothGattCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                bleConnection.writeCharacteristic = bluetoothGattCharacteristic;
                bleConnection.ready = true;
            }
        }
        this.latch.countDown();
    }

    public BleGattCallback(BleConnection bleConnection, CountDownLatch countDownLatch) {
        this.connection = bleConnection;
        this.latch = countDownLatch;
    }
}
