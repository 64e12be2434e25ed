/*
 * Answers the bluetooth channel's four adapter calls, each gated behind the BLUETOOTH_CONNECT
 * runtime permission. onCall wraps the answer in a PermissionResultHandler. It then either runs
 * that handler at once or parks it in pending while the registered activity asks the user.
 * MainActivity passes the permission and activity results back into onRequestPermissionsResult and
 * onActivityResult. Calls toward the UI side go through invokeMethodUIThread, which always posts
 * to the main looper.
 */
package app.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.channel.CallHandler;
import app.channel.MessageChannel;
import app.compat.PermissionCompat;
import app.method.CallRequest;
import app.result.ResultSink;
import app.util.KeyValue;
import app.util.MapUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Host of the Bluetooth adapter channel. Each call runs its PermissionResultHandler once
 * BLUETOOTH_CONNECT is settled, asking the activity for it where needed.
 */
public final class BluetoothChannelHost implements CallHandler {
    public static final String CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";
    /**
     * MainActivity hands these request codes back unchanged, so they must differ from any other
     * request codes the activity uses.
     */
    public static final int PERMISSION_REQUEST = 13107;
    public static final int ENABLE_REQUEST = 13106;

    /**
     * The activity that MainActivity hands over while it lives, or null.
     */
    public static final class ActivityHolder {
        public Activity activity;
    }

    public final Context context;
    public final BluetoothManager manager;
    public final BluetoothAdapter adapter;
    /**
     * MainActivity fills this in onCreate and clears it in onDestroy.
     */
    public final ActivityHolder connection = new ActivityHolder();
    /**
     * Null once closed; calls to the UI side are then reported through fail.
     */
    public MessageChannel channel;
    public PermissionCallback pending;

    public BluetoothChannelHost(Context context, MessageChannel channel) {
        this.context = context;
        this.channel = channel;
        // "bluetooth" is the Context.BLUETOOTH_SERVICE name; without a manager, adapter stays null
        // too.
        this.manager = (BluetoothManager) context.getSystemService("bluetooth");
        this.adapter = manager != null ? manager.getAdapter() : null;
    }

    @Override // CallHandler
    public void onCall(CallRequest call, ResultSink result) {
        // The position in the list becomes the tag, so "turnOff" gives 2; any other name gives -1
        // and is answered notImplemented.
        int tag = Arrays.asList("getAdapterName", "turnOn", "turnOff", "getSystemDevices").indexOf(call.method);
        if (tag < 0) {
            result.notImplemented();
            return;
        }
        PermissionCallback callback = new PermissionResultHandler(this, result, tag);
        Activity activity = connection.activity;
        // Before Android S this permission is not a runtime one, so the callback runs at once as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionCompat.checkSelfPermission(context, CONNECT_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(CONNECT_PERMISSION, true);
        } else if (activity == null) {
            callback.onPermissionResult(CONNECT_PERMISSION, false);
        } else {
            // pending holds one callback at a time until onRequestPermissionsResult runs it.
            pending = callback;
            activity.requestPermissions(new String[]{CONNECT_PERMISSION}, PERMISSION_REQUEST);
        }
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionCallback callback = pending;
        // Only a result for PERMISSION_REQUEST with a parked callback counts. pending is cleared
        // first so the callback runs once. An empty grantResults, as when the request is
        // cancelled, counts as denied.
        if (requestCode == PERMISSION_REQUEST && callback != null) {
            pending = null;
            callback.onPermissionResult(CONNECT_PERMISSION, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Tells the UI side whether the user accepted the enable request.
     */
    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == ENABLE_REQUEST) {
            // RESULT_OK gives {accepted=true}; any other code, cancel included, gives false.
            invokeMethodUIThread("turnOnResult", MapUtils.toMap(new KeyValue("accepted", resultCode == Activity.RESULT_OK)));
        }
    }

    public void invokeMethodUIThread(String method, HashMap<String, Object> args) {
        // Posting always moves the UI-side call onto the main thread, and it runs later even when
        // the caller is already on that thread.
        new Handler(Looper.getMainLooper()).post(new BluetoothTask(this, method, args, 0));
    }

    public static HashMap<String, Object> describeDevice(BluetoothDevice device) {
        return MapUtils.toMap(new KeyValue("address", device.getAddress()), new KeyValue("name", device.getName()));
    }

    public void fail(String message, int level) {
        Log.println(level, "BluetoothChannelHost", message);
    }
}
