/*
 * Completes one Bluetooth channel request after a permission request has been answered, with tag
 * choosing which one: adapter name, turnOn, turnOff or listing system-connected devices. Each
 * branch replies once through the stored ResultSink. When permission was denied it uses error,
 * except in the name branch, which ignores the grant.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import app.result.ResultSink;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class PermissionResultHandler implements PermissionCallback {

    public final int tag;
    public final BluetoothChannelHost owner;
    public final ResultSink callback;

    public PermissionResultHandler(BluetoothChannelHost owner, ResultSink callback, int tag) {
        this.tag = tag;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onPermissionResult(String permission, boolean granted) {
        int t = this.tag;
        ResultSink result = this.callback;

        // adapter name
        if (t == 0) {
            BluetoothAdapter adapter = this.owner.adapter;
            // A missing adapter yields "N/A" and a null name yields an empty string.
            String name = adapter != null ? adapter.getName() : "N/A";
            result.success(name == null ? "" : name);
        }
        // turnOn
        else if (t == 1) {
            if (!granted) {
                result.error("turnOn", "Permission " + permission + " required to turn Bluetooth on", null);
                return;
            }
            BluetoothChannelHost app = this.owner;
            // Success true means the system enable dialog was launched, not that Bluetooth is
            // already on; false means it was on already. The user's answer arrives later as the
            // activity result for ENABLE_REQUEST.
            if (!app.adapter.isEnabled()) {
                Intent i = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
                app.connection.activity.startActivityForResult(i, BluetoothChannelHost.ENABLE_REQUEST);
                result.success(true);
            } else {
                result.success(false);
            }
        }
        // turnOff
        else if (t == 2) {
            if (!granted) {
                result.error("turnOff", "Permission " + permission + " required to turn Bluetooth off", null);
                return;
            }
            BluetoothChannelHost app2 = this.owner;
            if (app2.adapter.isEnabled()) {
                // Replies with disable()'s own return value, and an adapter that is already off
                // counts as success.
                result.success(app2.adapter.disable());
            } else {
                result.success(true);
            }
        }
        // getSystemDevices
        else {
            if (!granted) {
                result.error("getSystemDevices", "Permission " + permission + " required to get system devices", null);
                return;
            }
            BluetoothChannelHost app3 = this.owner;
            // Lists only devices connected under the GATT profile. Each one becomes whatever
            // describeDevice returns, and the list is wrapped as {"devices": [...]}.
            List systemConnected = app3.manager.getConnectedDevices(BluetoothProfile.GATT);
            List devices = new ArrayList();
            for (Iterator systemIt = systemConnected.iterator(); systemIt.hasNext();) {
                BluetoothDevice next = (BluetoothDevice) systemIt.next();
                devices.add(BluetoothChannelHost.describeDevice(next));
            }
            java.util.HashMap response = new java.util.HashMap();
            response.put("devices", devices);
            result.success(response);
        }
    }
}
