/*
 * Registers itself with the Bluetooth host for its lifetime and passes activity and permission
 * results on to it.
 */
package com.wskc.wirelesskb.pro;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.bluetooth.BluetoothChannelHost;

/**
 * The launcher activity. Its screen is the UI side's; while it lives it is the Bluetooth host's
 * activity and passes its results on to the host.
 */
public class MainActivity extends Activity {

    public BluetoothChannelHost host() {
        // The cast holds because App sets a BluetoothChannelHost as the bluetooth channel's
        // handler.
        return (BluetoothChannelHost) ((App) getApplication()).bluetooth.handler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        host().connection.activity = this;
    }

    @Override
    protected void onDestroy() {
        // Clearing only while still registered keeps an older instance's onDestroy from unsetting
        // a newer activity.
        if (host().connection.activity == this) {
            host().connection.activity = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        host().onActivityResult(requestCode, resultCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host needs only the code and the grants, so the permission names are dropped.
        host().onRequestPermissionsResult(requestCode, grantResults);
    }
}
