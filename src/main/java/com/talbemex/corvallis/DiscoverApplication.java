/*
 * Builds the application's AppConfig when the app starts and rebuilds it each time the network
 * type changes. setupResolver reads a "dm_resolver" selector and picks one of four string
 * resources from it. It Base64-decodes that resource, XORs the bytes against a repeating key, and
 * passes the text to a builder. The builder's result replaces appConfig.
 */
package com.talbemex.corvallis;

import network.NetworkListener;

import app.config.AppConfig;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.talbemex.corvallis.utilities.AppInitProvider;

import app.metrics.SettingsStore;

public class DiscoverApplication extends Application implements NetworkListener {

    public AppConfig appConfig;
    public SettingsStore helper;

    @Override
    public final void onConnected() {}

    @Override
    public final void onDisconnected() {}

    @Override
    public final void onNetworkTypeChanged() {
        setupResolver();
    }

    public final void setupResolver() {
        int id = AppInitProvider.instance.getContext().getResources()
                .getIdentifier("dm_resolver", "string", AppInitProvider.instance.getContext().getPackageName());
        // If the string resource is absent, getIdentifier returns 0, so the empty string stays as
        // the fallback that the preference lookup below uses when it has no stored value.
        String envStr = "";
        if (id != 0) {
            envStr = AppInitProvider.instance.getContext().getResources().getString(id);
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(AppInitProvider.instance.getContext());
        // A stored preference value overrides the resource value.
        String defEnv = sharedPref.getString("dm_resolver", envStr);
        int env = -1;
        // Selector "1" maps to 2, "2" to 3 and "3" to 4. "0" gives 0, and any other value leaves
        // -1. Both fall to the default branch below.
        switch (defEnv) {
            case "0":
                env = 0;
                break;
            case "1":
                env = 2;
                break;
            case "2":
                env = 3;
                break;
            case "3":
                env = 4;
                break;
        }
        String pem;
        switch (env) {
            case 2:
                pem = getString(2131886127);
                break;
            case 3:
                pem = getString(2131886126);
                break;
            case 4:
                pem = getString(2131886129);
                break;
            default:
                pem = getString(2131886128);
                break;
        }
        String encoded = pem;
        byte[] encoded_bytes = Base64.decode(encoded, Base64.DEFAULT);
        // XOR key for the encoded resolver settings
        String key = "XOR_KEY_PLACEHOLDER";
        byte[] decoded_bytes = new byte[encoded_bytes.length];
        byte[] key_bytes = key.getBytes();
        for (int i = 0; i < encoded_bytes.length; i++)
            decoded_bytes[i] = (byte) (encoded_bytes[i] ^ key_bytes[i % key_bytes.length]);
        String decode = new String(decoded_bytes);
        androidx.activity.result.c_2 builder = new androidx.activity.result.c_2();
        builder.d = decode;
        // Each call rebuilds and replaces appConfig; onCreate and onNetworkTypeChanged both call this.
        appConfig = builder.o();
    }

    @Override
    public final void onCreate() {
        // helper is created first, and setupResolver runs before super.onCreate, so appConfig is
        // set before the base Application setup.
        helper = new SettingsStore(2);
        setupResolver();
        super.onCreate();
    }
}
