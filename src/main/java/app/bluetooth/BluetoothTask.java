/*
 * Runnable that carries one of four Bluetooth or overlay jobs, chosen by tag, with owner, p1 and
 * p2 holding that job's inputs. Tag 0 forwards a method call to the host's channel. Tag 1 reads
 * the clipboard from the floating overlay and sends its trimmed text over the overlay channel. Tag
 * 2 opens a GATT connection and reports whether it became ready, and any other tag writes bytes to
 * the connection's write characteristic. The connect and write jobs reply with a boolean through
 * ResultSink.success, and both can block the running thread with waits or sleeps.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.FloatingOverlayService;

import app.channel.MessageChannel;

import app.result.ResultSink;

import app.service.BleConnection;
import app.service.BleGattCallback;
import app.service.OverlayResultCallback;

import app.compat.PermissionCompat;

import app.util.KeyValue;
import app.util.MapUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BluetoothTask implements Runnable {

    /**
     * Selects the branch in run: 0, 1, 2, or any other value for the write job.
     */
    public final int tag;
    public final Object owner;
    /**
     * p1 and p2 change roles by tag: tag 0 uses them as method name and arguments, tag 1 as layout
     * params and ball view, tag 2 as address and BleConnection, and the write job as BleConnection
     * and byte array.
     */
    public final Object p1;
    public final Object p2;

    /**
     * Builds a connect job (tag 2), storing the address in p1 and the connection in p2, which is
     * the order run reads for that tag.
     */
    public BluetoothTask(ResultSink owner, BleConnection connection, String address) {
        this.tag = 2;
        this.owner = owner;
        this.p2 = connection;
        this.p1 = address;
    }

    /**
     * Arguments are stored as given, so the caller must order p1 and p2 to match the branch that
     * tag selects.
     */
    public BluetoothTask(Object owner, Object p1, Object p2, int tag) {
        this.tag = tag;
        this.owner = owner;
        this.p1 = p1;
        this.p2 = p2;
    }

    @Override
    public final void run() {
        ResultSink callback;

        // invokeMethodUIThread
        if (tag == 0) {
            BluetoothChannelHost handler = (BluetoothChannelHost) this.owner;
            String method = (String) this.p1;
            MessageChannel channelLocal = handler.channel;
            // A null channel means the host's channel is closed, so the call is dropped and
            // reported through fail at debug level.
            if (channelLocal == null) {
                handler.fail("invokeMethodUIThread: tried to call method on closed channel: ".concat(method), Log.DEBUG);
            } else {
                // Passes null as the result handler, so any reply from the other side is not
                // observed.
                channelLocal.invokeMethod(method, this.p2, null);
            }
        }
        // send the clipboard text from the overlay
        else if (tag == 1) {
            FloatingOverlayService service = (FloatingOverlayService) this.owner;
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.p1;
            View ball = (View) this.p2;
            // Any exception while reading the clip, such as from a null manager, is swallowed and
            // leaves text null, which ends in the toast below.
            ClipboardManager cm = (ClipboardManager) service.getSystemService("clipboard");
            String text = null;
            try {
                ClipData clip = cm.getPrimaryClip();
                if (clip != null) {
                    // Only the first item of a non-empty clip is used; coerceToText turns a
                    // non-text item into text where it can.
                    ClipData data = (clip.getItemCount() > 0 ? clip : null);
                    if (data != null) {
                        ClipData.Item item = data.getItemAt(0);
                        if (item != null) {
                            CharSequence chars = item.coerceToText(service);
                            if (chars != null) {
                                String raw = chars.toString();
                                if (raw != null) {
                                    String str = raw;
                                    // trim whitespace and space characters from both ends
                                    int start = 0, end = str.length() - 1, state = 0;
                                    while (start <= end) {
                                        char ch = str.charAt(state == 0 ? start : end);
                                        // Accepts both Java whitespace and Unicode space
                                        // characters, so non-breaking spaces are trimmed as well.
                                        boolean isSpace = Character.isWhitespace(ch) || Character.isSpaceChar(ch);
                                        if (state == 0) {
                                            if (!isSpace) {
                                                state = 1;
                                            } else {
                                                ++start;
                                            }
                                        } else if (!isSpace) {
                                            break;
                                        } else {
                                            --end;
                                        }
                                    }
                                    text = str.subSequence(start, end + 1).toString();
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {
            }
            // The ball's window is made non-focusable after the read whatever its outcome; a
            // missing window manager or a failed update is ignored.
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            try {
                ViewManager wm = service.windowManager;
                if (wm != null) wm.updateViewLayout(ball, params);
            } catch (Exception ex2) {
            }
            // Null or empty trimmed text shows a toast instead of sending.
            if (text == null || text.length() == 0) {
                service.showToast("剪贴板为空或系统限制，请打开 App 手动发送");
            } else {
                service.sending = true;
                MessageChannel ch = service.overlayChannel;
                if (ch != null) {
                    // comMode is the inverse of the static usbMode flag, and the reply is handled
                    // by an OverlayResultCallback for this service.
                    KeyValue[] args = new KeyValue[]{
                        new KeyValue("text", text),
                        new KeyValue("comMode", !FloatingOverlayService.usbMode)
                    };
                    ch.invokeMethod("send", MapUtils.toMap(args), new OverlayResultCallback(service));
                }
            }
        }
        // connect to the device with the given address
        else if (tag == 2) {
            callback = (ResultSink) this.owner;
            BleConnection conn = (BleConnection) this.p2;
            String targetMac = (String) this.p1;

            // Stays false unless every precondition holds and the connection reports ready; each
            // normal path ends with one callback.success.
            boolean result = false;
            if (targetMac != null) {
                Context app = conn.app;
                if (app != null) {
                    // BLUETOOTH_CONNECT is a runtime permission only from API 31
                    // (VERSION_CODES.S); below that the check passes.
                    boolean hasPerm = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionCompat.checkSelfPermission(app, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
                    if (hasPerm) {
                        Object svc = app.getSystemService("bluetooth");
                        BluetoothManager mgr = svc instanceof BluetoothManager ? (BluetoothManager) svc : null;
                        if (mgr != null) {
                            BluetoothAdapter adapter = mgr.getAdapter();
                            if (adapter != null && adapter.isEnabled()) {
                                BluetoothDevice device = null;
                                try {
                                    // getRemoteDevice throws for a malformed address, and that
                                    // case replies false at once and returns.
                                    device = adapter.getRemoteDevice(targetMac);
                                } catch (Exception e) {
                                    result = false;
                                    callback.success(result);
                                    return;
                                }
                                if (device != null) {
                                    try {
                                        // Closes any previous GATT and clears the shared state, so
                                        // ready and writeCount start fresh and a write job cannot
                                        // pick up the old characteristic.
                                        BluetoothGatt old = conn.gatt;
                                        if (old != null) old.close();
                                    } catch (Exception ex) {
                                    }
                                    conn.gatt = null;
                                    conn.writeCharacteristic = null;
                                    conn.ready = false;
                                    conn.writeCount = 0;
                                    // The latch goes to BleGattCallback; the wait below ends when
                                    // it is counted down or when the timeout expires.
                                    CountDownLatch latch = new CountDownLatch(1);
                                    BleGattCallback callback2 = new BleGattCallback(conn, latch);
                                    BluetoothGatt gatt = null;
                                    try {
                                        gatt = device.connectGatt(app, false, callback2);
                                    } catch (Exception e2) {
                                    }
                                    // Stored even when null, so a failed connectGatt leaves
                                    // conn.gatt null and the result false.
                                    conn.gatt = gatt;
                                    if (gatt != null) {
                                        // wait for the connection callback
                                        try {
                                            // Blocks this thread for up to 8 seconds, and an
                                            // interrupt ends the wait early and is swallowed. The
                                            // result is whatever conn.ready holds at that moment.
                                            latch.await(8L, TimeUnit.SECONDS);
                                        } catch (InterruptedException e3) {
                                        }
                                        result = conn.ready;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            callback.success(result);
        }
        // write the bytes to the characteristic
        else {
            callback = (ResultSink) this.owner;
            BleConnection conn2 = (BleConnection) this.p1;
            byte[] bytes = (byte[]) this.p2;
            boolean ok = false;
            // Writes only on a connection that reached ready and, from API 31, holds the connect
            // permission; otherwise it replies false.
            if (conn2.ready) {
                App app = conn2.app;
                boolean hasPerm2 = app != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || PermissionCompat.checkSelfPermission(app, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED);
                if (hasPerm2) {
                    BluetoothGattCharacteristic target = conn2.writeCharacteristic;
                    BluetoothGatt gatt = conn2.gatt;
                    if (target != null && gatt != null) {
                        // A false return from writeCharacteristic means the write was not started,
                        // so the loop below retries it.
                        target.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                        target.setValue(bytes);
                        // i counts failed attempts. The loop gives up once i exceeds 200, that is
                        // after 201 failed calls spaced 5 ms apart, roughly one second.
                        int i = 0;
                        // retry the write until it is accepted, at most about 200 times
                        while (true) {
                            if (gatt.writeCharacteristic(target)) {
                                // pause briefly after every tenth write
                                if (++conn2.writeCount % 10 == 0) {
                                    try {
                                        // An interrupt during this pause is ignored and the write
                                        // still counts as successful.
                                        Thread.sleep(20L);
                                    } catch (InterruptedException ex2) {
                                    }
                                }
                                ok = true;
                                break;
                            }
                            try {
                                Thread.sleep(5L);
                                ++i;
                                if (i > 200) {
                                    break;
                                }
                            } catch (InterruptedException e) {
                                // An interrupt during the retry wait abandons the write and
                                // reports false.
                                break;
                            }
                        }
                    }
                }
            }
            callback.success(ok);
        }
    }
}
