package com.veldedor.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A fused-location style wrapper over {@link LocationManager}: connect/disconnect, the last known
 * fix, and periodic updates from the GPS and network providers, reported to a {@link LocationCallback}.
 */
public class LocationHelper implements LocationListener {

    /**
     * Only these two providers get periodic updates, while getLastLocation checks every provider.
     */
    private static final List<String> PROVIDERS = Arrays.asList(LocationManager.GPS_PROVIDER,
            LocationManager.NETWORK_PROVIDER);
    private final Context context;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationCallback locationCallback;
    private boolean connected;
    private boolean requesting;

    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    /**
     * Reports onConnected on the main thread; a second call while connected does nothing.
     */
    public void connect() {
        if (connected) {
            return;
        }
        // Set before posting, so a disconnect before the post runs keeps onConnected from firing.
        connected = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (connected && locationCallback != null) {
                    locationCallback.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        stopLocationUpdates();
        // Updates stop first; the requesting flag is left as it is.
        connected = false;
    }

    private boolean hasPermission(Context context) {
        // Either fine or coarse location counts as having permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Delivers the newest last known fix of the providers (null when there is none) on the main thread.
     */
    @SuppressWarnings("MissingPermission")
    public void getLastLocation(Context context, final OnSuccessListener<Location> listener) {
        Location best = null;
        if (hasPermission(context)) {
            for (String provider : locationManager.getAllProviders()) {
                Location location = locationManager.getLastKnownLocation(provider);
                // The newest fix by time wins, not the most accurate. For example, a network fix
                // one second newer beats a GPS fix.
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        }
        final Location result = best;
        // Posted even when there is no permission or no fix, so the listener is always called
        // once.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
    }

    /**
     * Requests fixes every 5 seconds from the GPS and network providers; needs the location permission.
     */
    @SuppressWarnings("MissingPermission")
    public void startLocationUpdates() {
        if (!hasPermission(context)) {
            return;
        }
        List<String> available = locationManager.getAllProviders();
        for (String provider : PROVIDERS) {
            if (available.contains(provider)) {
                // Every 5000 ms with no minimum distance. Both providers report to this one
                // listener, so their fixes interleave. Calling again replaces the request for this
                // listener instead of adding another.
                locationManager.requestLocationUpdates(provider, 5000, 0, this, Looper.getMainLooper());
            }
        }
    }

    public void stopLocationUpdates() {
        // One call stops both providers, since they share this listener.
        locationManager.removeUpdates(this);
    }

    public boolean isRequesting() {
        return requesting;
    }

    /**
     * This is only a flag for callers. This class sets it false but never true.
     */
    public void setRequesting(boolean requesting) {
        this.requesting = requesting;
    }

    /**
     * Runs onSuccess when the permission is held and a location provider is on. Without the
     * permission it asks for it and runs the permission callback once granted; with every provider
     * off it opens the location settings for the given request code. Clears the requesting flag
     * whenever no callback follows.
     */
    public void requestLocationAccess(ComponentActivity activity, int requestCode, OnSuccessListener onSuccessListener,
                                      final PermissionCallback permissionCallback) {
        if (!hasPermission(activity)) {
            // Held in a list so the result lambda can reach the launcher it is registered with.
            final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
            // This register form, without a lifecycle owner, works at any time but has to be
            // unregistered by hand, which the callback does first.
            launcher.add(activity.getActivityResultRegistry().register("location_access",
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher.get(0).unregister();
                        // Granting either of the two permissions counts as success.
                        if (result.containsValue(true)) {
                            permissionCallback.onPermissionGranted();
                        } else {
                            requesting = false;
                        }
                    }));
            launcher.get(0).launch(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION});
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            requesting = false;
            // The request code comes back in the activity's onActivityResult when the settings
            // screen closes.
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        } else {
            // Called with null; no location is passed.
            onSuccessListener.onSuccess(null);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (locationCallback != null) {
            locationCallback.onLocationChanged(location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Connection and location events, in the shape of the Play services callbacks.
     */
    public interface LocationCallback {
        void onConnected(Bundle bundle);

        /**
         * This class never calls onConnectionSuspended or onConnectionFailed.
         */
        void onConnectionSuspended(int cause);

        void onConnectionFailed(ConnectionResult connectionResult);

        void onLocationChanged(Location location);
    }

    /**
     * Told when the location permission asked for by requestLocationAccess is granted.
     */
    public interface PermissionCallback {
        void onPermissionGranted();
    }
}
