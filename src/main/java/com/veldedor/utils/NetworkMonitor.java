package com.veldedor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.veldedor.BaseActivity;

/**
 * Watches connectivity through a network callback (API 21+) and tells the current listener on the
 * main thread when the connection comes or goes.
 */
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    /**
     * One shared instance for the whole process, so the callback is registered with the system at
     * most once.
     */
    private static NetworkMonitor instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseActivity.ConnectionListener listener;
    private boolean registered;

    public static synchronized NetworkMonitor getInstance() {
        if (instance == null) {
            instance = new NetworkMonitor();
        }
        return instance;
    }

    /**
     * Registers the callback once for the whole app; later calls do nothing.
     */
    public void register(Context context) {
        // Registering the same callback object twice with ConnectivityManager throws, so the flag
        // turns repeat calls into no-ops.
        if (registered) {
            return;
        }
        // The application context is used so the system service never keeps the calling activity
        // alive.
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A request with no added requirements, so any network the system reports triggers the
        // callbacks.
        manager.registerNetworkCallback(new NetworkRequest.Builder().build(), this);
        registered = true;
    }

    public void setListener(BaseActivity.ConnectionListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the listener if it is still the given one, so a destroyed screen is not kept.
     */
    public void removeListener(BaseActivity.ConnectionListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    @Override
    public void onAvailable(Network network) {
        notifyListener(true);
    }

    @Override
    public void onLost(Network network) {
        notifyListener(false);
    }

    /**
     * Network callbacks arrive off the main thread. Posting moves the listener call to the UI
     * thread.
     */
    private void notifyListener(final boolean connected) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the post runs, not when it was queued, so one removed
                // in between is not called.
                if (listener != null) {
                    listener.onConnectionChanged(connected);
                }
            }
        });
    }
}
