/*
 * Builds the four channels once at startup and attaches their handlers, so activities, services
 * and tests reach them through the Application object.
 */
package com.wskc.wirelesskb.pro;

import android.app.Application;

import app.bluetooth.BluetoothChannelHost;
import app.channel.MessageChannel;
import app.service.BleConnection;
import app.service.PluginMethodHandler;

/**
 * The application: creates the channels to the UI side and their handlers.
 */
public class App extends Application {
    public MessageChannel device;
    /**
     * Overlay control; the overlay also calls the UI side on it (send, onClosed).
     */
    public MessageChannel overlay;
    public MessageChannel ble;
    public MessageChannel bluetooth;

    @Override
    public void onCreate() {
        super.onCreate();
        device = new MessageChannel("device");
        device.setMethodCallHandler(new PluginMethodHandler(this, 0));
        overlay = new MessageChannel("overlay");
        overlay.setMethodCallHandler(new PluginMethodHandler(this, 1));
        // BleConnection gets its app through a field, which is set before the channel can route
        // calls to it.
        BleConnection connection = new BleConnection();
        connection.app = this;
        ble = new MessageChannel("ble");
        ble.setMethodCallHandler(connection);
        bluetooth = new MessageChannel("bluetooth");
        // The host is handed its own channel so it can call the UI side back, as with
        // turnOnResult.
        bluetooth.setMethodCallHandler(new BluetoothChannelHost(this, bluetooth));
    }
}
