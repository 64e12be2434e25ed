package app.service;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.bluetooth.BluetoothTask;
import app.channel.CallHandler;
import app.method.CallRequest;
import app.result.ResultSink;

import com.wskc.wirelesskb.pro.App;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * State for one BLE link. The gatt, ready and writeCharacteristic fields are updated from GATT
 * callbacks. As the "ble" channel's handler it runs connect and write on the executor.
 */
public final class BleConnection implements CallHandler {
    /**
     * Tasks submitted here run one at a time in submission order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public App app;
    public BluetoothGatt gatt;
    public int writeCount = 0;
    /**
     * These UUIDs must match the peer's GATT service and writable characteristic that
     * BleGattCallback looks up.
     */
    public final UUID serviceUuid = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
    public final UUID characteristicUuid = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
    public boolean ready;
    public BluetoothGattCharacteristic writeCharacteristic;

    @Override // CallHandler
    public void onCall(CallRequest call, ResultSink result) {
        if (call.method.equals("connect")) {
            executor.execute(new BluetoothTask(result, this, (String) call.argument("address")));
        } else if (call.method.equals("write")) {
            executor.execute(new BluetoothTask(result, this, call.argument("bytes"), 3));
        } else {
            result.notImplemented();
        }
    }
}
