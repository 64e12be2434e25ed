/*
 * Starts MainActivity under Robolectric, grants the Bluetooth permission, then sends each scripted
 * call to one of the app's four message channels and prints the answer. Each channel's receiver is
 * replaced first, so calls the app makes toward the UI side are printed and answered as not
 * implemented. Calls come from the system property "calls", separated by semicolons, with the
 * channel name and method first and key=value arguments after; without the property only "device
 * getDeviceInfo" runs.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import app.channel.MessageChannel;

import com.wskc.wirelesskb.pro.App;
import com.wskc.wirelesskb.pro.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;

/**
 * The start example (not part of the test run): starts the app as Android would, plays its UI
 * side and makes the calls given in -Dcalls="channel method key=value ...; ...".
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        App app = (App) RuntimeEnvironment.getApplication();
        // The user grants the Bluetooth permission when asked.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        List<MessageChannel> channels = List.of(app.device, app.overlay, app.ble, app.bluetooth);
        for (MessageChannel channel : channels) {
            // The lambda captures its own channel, so each printout names the channel the app
            // called.
            channel.receiver = (call, result) -> {
                System.out.println(channel.name + " <- " + call.method + " " + call.arguments);
                result.notImplemented();
            };
        }
        for (String line : System.getProperty("calls", "device getDeviceInfo").split(";")) {
            String[] words = line.trim().split("\\s+");
            HashMap<String, Object> arguments = new HashMap<>();
            for (int i = 2; i < words.length; i++) {
                // A word without '=' makes indexOf return -1 and substring throw; "a=b=c" gives
                // key "a" and value "b=c".
                String key = words[i].substring(0, words[i].indexOf('='));
                String value = words[i].substring(key.length() + 1);
                // Only the key "bytes" becomes a UTF-8 byte array, and only exact "true" or
                // "false" become Booleans: usb=true gives Boolean.TRUE, while usb=True stays a
                // string.
                arguments.put(key, key.equals("bytes") ? value.getBytes(StandardCharsets.UTF_8)
                        : value.equals("true") || value.equals("false") ? (Object) Boolean.valueOf(value) : value);
            }
            // An unknown channel name leaves the stream empty, so get() throws
            // NoSuchElementException.
            MessageChannel channel = channels.stream().filter(c -> c.name.equals(words[0])).findFirst().get();
            Answer answer = Answer.call(channel, words[1], arguments.isEmpty() ? null : arguments);
            // The main looper is idled before each 50 ms wait so replies posted to the main thread
            // are delivered while waiting.
            while (answer.done.getCount() > 0) {
                ShadowLooper.idleMainLooper();
                answer.done.await(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
            // One more idle runs work still queued after the answer arrived.
            ShadowLooper.idleMainLooper();
            System.out.println(line.trim() + " -> " + answer);
        }
    }
}
