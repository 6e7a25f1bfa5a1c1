/*
 * Drives a delivery driver's home screen: a map with the driver's own position, switches for going
 * online and for accepting jobs, and a count of available deliveries. Lifecycle callbacks are
 * forwarded to the embedded MapView, start and stop location updates, and register this fragment
 * as the activity's order listener while it is resumed. Each location fix, whether from the
 * helper's callback or a last-known lookup, goes through updateMyLocation, which creates the
 * marker once and then animates it, with the camera following under the cameraReady flag. Switch
 * clicks send the requested state to the server, and the switches are redrawn from the user
 * session that stores the reply.
 */
package com.veldedor.fragment;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daba.drivers.R;
import com.veldedor.AvailableDeliveryActivity;
import com.veldedor.BaseActivity;
import com.veldedor.HomeActivity;
import com.veldedor.animation.LatLngInterpolator;
import com.veldedor.component.CustomFontTextView;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.LocationHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends HomeBaseFragment
        implements LocationHelper.LocationCallback,
        OnMapReadyCallback, BaseActivity.OrderListener {


    /**
     * Null until onMapReady hands the map over; updateMyLocation checks it, and
     * requestCurrentLocation skips drawing while it is null.
     */
    private GoogleMap googleMap;

    private MapView mapView;

    /**
     * Latest fix from either the continuous callback or the last-known lookup; currentLatLng below
     * holds the same point as a LatLng.
     */
    private Location lastLocation;
    private Marker myLocationMarker;
    private LatLng currentLatLng;
    /**
     * True while no camera animation started here is running; animateCamera clears it, and the
     * camera callbacks set it back on finish or cancel, so camera animations never overlap.
     */
    private boolean cameraReady = true;

    private ImageView targetLocationButton;

    private SwitchCompat goOfflineSwitch;
    private SwitchCompat acceptJobSwitch;
    private CustomFontTextView onlineStatusText;
    private LinearLayout availableDeliveryLayout;
    public CustomFontTextView availableDeliveriesText;
    public CustomFontTextView offlineView;
    private LinearLayout notApprovedLayout;
    /**
     * Created in onActivityCreated, which runs before onStart, so onStart and onStop can use it
     * without a null check.
     */
    public LocationHelper locationHelper;


    // Moves the marker to the new position over three seconds and lets the camera follow it.
    private void animateMarker(final Marker marker, final LatLng toPosition,
                               final LatLngInterpolator latLngInterpolator) {
        if (marker == null) {
            return;
        }
        // The start point is read from the marker itself, so a new call begins wherever the
        // previous animation left the marker.
        final LatLng fromPosition = marker.getPosition();
        final LatLng toPositionTemp = new LatLng(toPosition.latitude, toPosition.longitude);
        marker.hideInfoWindow();

        // The fraction runs linearly from 0 to 1 over 3000 ms, and the supplied interpolator turns
        // each fraction into a point between the start and the end.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(3 * 1000); //duration is 3 seconds
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                try {
                    float v = valueAnimator.getAnimatedFraction();
                    LatLng newPosition =
                            latLngInterpolator.interpolate(v, fromPosition, toPositionTemp);
                    marker.setPosition(newPosition);
                    marker.setAnchor(0.5f, 0.5f);
                    LatLng from = new LatLng(fromPosition.latitude, fromPosition.longitude);
                    LatLng to = new LatLng(toPositionTemp.latitude, toPositionTemp.longitude);
                    // Bearing and distance use the fixed start and end points, so every frame gets
                    // the same values; when both points coincide, computeBearing takes atan of
                    // 0/0, which is NaN, and the bearing falls back to 0.
                    float bear = computeBearing(from, to);
                    if (Float.isNaN(bear)) {
                        bear = 0f;
                    }
                    float dis = computeDistance(from, to);
                    // The camera follows only when the whole step is more than 5 metres, so small
                    // jitter moves the marker but not the view; animateCamera starts at most one
                    // camera move, aimed at the interpolated point of the first frame that finds
                    // cameraReady true.
                    if (dis > 5.0) {
                        animateCamera(bear, newPosition);
                    }
                } catch (Exception ex) {
                }
            }
        });

        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });

        valueAnimator.start();
    }

    /**
     * Sends the requested online and job flags; the switches are redrawn only from the session
     * after the reply, so the server's answer, not the click, decides what they show.
     */
    private void setProviderOnline(boolean isOnline, boolean isActiveForJob) {
        AppUtils.showProgress(activity, false);
        JSONObject params = new JSONObject();
        try {
            params.put("provider_id", activity.userSession.getProviderId());
            params.put("server_token", activity.userSession.getServerToken());
            params.put("is_online", isOnline);
            params.put("is_active_for_job", isActiveForJob);
        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }
        ApiClient.getRetrofit(getContext()).create(ApiInterface.class)
                .changeProviderOnlineStatus(ApiClient.jsonObjectRequestBody(params))
                .enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (activity.apiClient.checkResponse(response)) {
                    if (response.body().isSuccess()) {
                        // The session keeps the flags the server returns, which can differ from
                        // the ones that were requested.
                        activity.userSession.setIsProviderOnline(response.body().isOnline());
                        activity.userSession.setIsProviderActiveForJob(response.body().isActiveForJob());
                        updateOnlineUi(activity.userSession.isProviderOnline());
                        updateLocationTracking();
                    } else {
                        // On a refused change the UI is redrawn from the unchanged session, which
                        // resets the switch the user just flipped.
                        updateOnlineUi(activity.userSession.isProviderOnline());
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                    AppUtils.dismissProgress();
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable("HOME_FRAGMENT", t);
                AppUtils.dismissProgress();
                // A network failure also redraws from the stored state, so the flipped switch
                // returns to its previous position.
                updateOnlineUi(activity.userSession.isProviderOnline());
            }
        });
    }

    private void checkLocationPermission() {
        // Permission is requested only when neither coarse nor fine location is granted; with
        // either one granted, updates start at once.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {

            // The request is asynchronous, and this branch does not start updates itself.
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION},
                    2);

        } else {
            locationHelper.startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        // MapView needs each lifecycle event forwarded; clearing the listener stops order changes
        // from reaching this fragment while it is paused.
        mapView.onPause();
        activity.setOrderListener(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Each return to the foreground registers for order changes and reloads the
        // available-delivery count.
        activity.setOrderListener(this);
        loadRequestCount();
    }

    // Bearing in degrees from the first point to the second, worked out per quadrant.
    private float computeBearing(LatLng me, LatLng them) {
        float bearing;
        double Deltax = Math.abs(me.latitude - them.latitude);
        double Deltay = Math.abs(me.longitude - them.longitude);
        // Target is north and east of the start: 0 to 90 degrees.
        if (me.latitude < them.latitude && me.longitude < them.longitude) {
            bearing = (float) Math.toDegrees(Math.atan(Deltay / Deltax));
        } else if (me.latitude >= them.latitude && me.longitude < them.longitude) {
            double temp = 90 - Math.toDegrees(Math.atan(Deltay / Deltax));
            bearing = (float) (temp + 90);
        } else if (me.latitude >= them.latitude && me.longitude >= them.longitude) {
            double temp = Math.toDegrees(Math.atan(Deltay / Deltax));
            bearing = (float) (temp + 180);
        } else if (me.latitude < them.latitude && me.longitude >= them.longitude) {
            double temp = 90 - Math.toDegrees(Math.atan(Deltay / Deltax));
            bearing = (float) (temp + 270);
        } else {
            bearing = -1;
        }
        return bearing;
    }

    /**
     * Wrapping both points in Location objects lets distanceTo return the distance in metres; the
     * provider strings are only labels.
     */
    private float computeDistance(LatLng front, LatLng end) {
        Location location_from = new Location("start");
        Location location_end = new Location("end");
        location_end.setLatitude(end.latitude);
        location_end.setLongitude(end.longitude);
        location_from.setLatitude(front.latitude);
        location_from.setLongitude(front.longitude);

        return location_from.distanceTo(location_end);

    }

    /**
     * Fetches how many requests are available to this provider, stores the count on the activity's
     * current order and shows it; it runs on resume and on every order change.
     */
    private void loadRequestCount() {
        JSONObject params = new JSONObject();
        try {
            params.put("provider_id", activity.userSession.getProviderId());
            params.put("server_token", activity.userSession.getServerToken());
        } catch (JSONException e) {
            AppLogger.logThrowable("HOME_FRAGMENT", e);
        }

        ApiClient.getRetrofit(getContext()).create(ApiInterface.class)
                .getRequestCount(ApiClient.jsonObjectRequestBody(params))
                .enqueue(new Callback<IsSuccessResponse>() {
            @Override
            public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                if (activity.apiClient.checkResponse(response)) {
                    // Progress is dismissed here because setProviderOnline may have shown it.
                    AppUtils.dismissProgress();
                    if (response.body().isSuccess()) {
                        activity.currentOrder.setAvailableOrders(response.body().getRequestCount());
                        availableDeliveriesText.setText(String.valueOf(activity.currentOrder.getAvailableOrders()));
                    } else {
                        AppUtils.showErrorCode(response.body().getErrorCode(), activity);
                    }
                }
            }

            @Override
            public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                AppLogger.logThrowable(HomeActivity.class.getName(), t);
                AppUtils.dismissProgress();
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
        // Checked on every start, so permission granted while the fragment was stopped takes
        // effect on the next start.
        checkLocationPermission();

    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
        // Pairs with the start in checkLocationPermission, so no updates arrive while the fragment
        // is stopped.
        locationHelper.stopLocationUpdates();
    }

    /**
     * Centres the camera on the last known fix at zoom 17 with an instant move, then places or
     * animates the marker there.
     */
    public void requestCurrentLocation() {
        locationHelper.getLastLocation(activity, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The last known location may be null.
                lastLocation = location;
                if (lastLocation != null && googleMap != null) {
                    currentLatLng = new LatLng(lastLocation.getLatitude(),
                            lastLocation.getLongitude());
                    CameraPosition.Builder builder = new CameraPosition.Builder();
                    builder.target(currentLatLng);
                    builder.zoom(17.0f);
                    CameraPosition cameraPosition = builder.build();
                    googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                    // The camera has just been placed, so cameraReady is lowered while
                    // updateMyLocation runs and raised again after it returns.
                    cameraReady = false;
                    updateMyLocation(currentLatLng);
                    cameraReady = true;
                }
                // Clears the flag set by the target button even when no location was found, so the
                // button works again.
                locationHelper.setRequesting(false);
            }
        });
    }

    @Override
    public void onOrderChanged() {
        activity.refreshOrders();
        loadRequestCount();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The helper registers this fragment as its callback before it connects, so early fixes
        // are not lost.
        setupLocationHelper();
        activity.setToolbarTitle(getString(R.string.app_name));
        // MapView.onCreate must run before getMapAsync; onMapReady later delivers the map.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        goOfflineSwitch.setOnClickListener(this);
        acceptJobSwitch.setOnClickListener(this);
        targetLocationButton.setOnClickListener(this);
        availableDeliveryLayout.setOnClickListener(this);
        // Draws the initial switch state from the session before any server call.
        refreshOnlineState();
    }

    public void refreshOnlineState() {
        // An unapproved provider gets disabled switches and is marked offline in the local session
        // only; no server call is made.
        if (activity.userSession.isApproved()) {
            notApprovedLayout.setVisibility(View.GONE);
            updateOnlineUi(activity.userSession.isProviderOnline());
            availableDeliveryLayout.setClickable(true);
        } else {
            notApprovedLayout.setVisibility(View.VISIBLE);
            offlineView.setVisibility(View.GONE);
            goOfflineSwitch.setEnabled(false);
            acceptJobSwitch.setEnabled(false);
            availableDeliveryLayout.setClickable(false);
            activity.userSession.setIsProviderOnline(false);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        this.configureMap();
    }


    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.logInfo("HOME_FRAGMENT", "GoogleClientConnected");

    }

    @Override
    public void onConnectionSuspended(int i) {
        AppLogger.logInfo("HOME_FRAGMENT", "GoogleClientSuspended");
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.logInfo("HOME_FRAGMENT", "GoogleClientConnected");

        // On connection the helper is connected, the camera jumps to the last known fix, and the
        // activity's status display is synced.
        locationHelper.connect();
        requestCurrentLocation();
        updateLocationTracking();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivTargetLocation:
                // Repeated taps are ignored until requestCurrentLocation clears the flag; both
                // callbacks lead to the same lookup, one when access is already available and one
                // after permission is granted.
                if (!locationHelper.isRequesting()) {
                    locationHelper.setRequesting(true);
                    locationHelper.requestLocationAccess(activity, 32,
                            new OnSuccessListener() {
                                @Override
                                public void onSuccess(Object aVoid) {
                                    requestCurrentLocation();
                                }
                            }, new LocationHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    requestCurrentLocation();
                                }
                            });

                }
                break;
            case R.id.switchAcceptJob:
                // Each switch click sends a request; the switch's visual state is then overwritten
                // by updateOnlineUi once the reply or failure arrives.
                toggleAcceptJob();
                break;
            case R.id.switchGoOffline:
                toggleGoOffline();
                break;
            case R.id.llAvailableDelivery:
                openAvailableDeliveries();
                break;
        }

    }

    private void openAvailableDeliveries() {
        Intent intent = new Intent(activity, AvailableDeliveryActivity.class);
        startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    private void setupLocationHelper() {
        locationHelper = new LocationHelper(activity);
        locationHelper.setLocationCallback(this);
        locationHelper.connect();
    }

    @Override
    public void onLocationChanged(Location location) {
        AppLogger.logInfo("HOME_FRAGMENT", "GoogleClientLocationChanged");
        lastLocation = location;
        currentLatLng = new LatLng(lastLocation.getLatitude(),
                lastLocation.getLongitude());
        updateMyLocation(currentLatLng);
    }

    private void updateMyLocation(LatLng latLng) {
        // The first fix creates the marker at once; later fixes animate the existing marker to the
        // new position.
        // googleMap is set only in onMapReady; fixes that arrive before it are not drawn.
        if (googleMap == null) {
            return;
        }
        if (myLocationMarker == null) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLng);
            markerOptions.title(activity.getResources().getString(R.string.text_my_location));
            myLocationMarker = googleMap.addMarker(markerOptions);
            myLocationMarker.setAnchor(0.5f, 0.5f);
            activity.apiClient.setVehicleMarker(activity, myLocationMarker);
        } else {
            animateMarker(myLocationMarker, latLng, new LatLngInterpolator.LatLngInterpolatorLinear());
        }

    }

    /**
     * Flips only the job flag and keeps the current online flag; for example, online and inactive
     * sends is_online true and is_active_for_job true.
     */
    private void toggleAcceptJob() {
        boolean isActiveForJob = activity.userSession.isProviderActiveForJob();
        setProviderOnline(activity.userSession.isProviderOnline(), !isActiveForJob);
    }


    /**
     * Flips the online flag and always sends the job flag as false, so a change of online state
     * starts with jobs switched off.
     */
    private void toggleGoOffline() {
        boolean isOnline = activity.userSession.isProviderOnline();
        setProviderOnline(!isOnline, false);
    }



    private void configureMap() {
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }


    /**
     * Only mirrors the session's online flag onto the activity's status display.
     */
    private void updateLocationTracking() {
        if (activity.userSession.isProviderOnline()) {
            activity.showOnlineStatus();
        } else {
            activity.showOfflineStatus();
        }
    }

    /**
     * Builds from the current camera position to keep its tilt, sets bearing, target and zoom 17,
     * and animates over 3000 ms, the same duration as the marker animation.
     */
    private void animateCamera(float bearing, LatLng latLng) {
        if (cameraReady) {
            cameraReady = false;
            CameraPosition.Builder builder = CameraPosition.builder(googleMap.getCameraPosition());
            builder.bearing(bearing);
            builder.target(latLng);
            builder.zoom(17.0f);
            CameraPosition cameraPosition = builder.build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 3000, new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    cameraReady = true;
                    AppLogger.logInfo("CAMERA", "cancelling camera");
                }

                @Override
                public void onFinish() {
                    AppLogger.logInfo("CAMERA", "FINISH");
                    cameraReady = true;
                }
            });
        }
    }


    /**
     * The go-offline switch is always enabled; accept-job can be changed only while online, but
     * its checked state always comes from the session, even when it is disabled.
     */
    private void updateOnlineUi(boolean isOnline) {

        if (isOnline) {
            goOfflineSwitch.setEnabled(true);
            goOfflineSwitch.setChecked(true);
            onlineStatusText.setText(activity.getResources().getString(R.string.text_go_offline));
            acceptJobSwitch.setEnabled(true);
            offlineView.setVisibility(View.GONE);
        } else {
            goOfflineSwitch.setEnabled(true);
            goOfflineSwitch.setChecked(false);
            onlineStatusText.setText(activity.getResources().getString(R.string.text_go_online));
            acceptJobSwitch.setEnabled(false);
            offlineView.setVisibility(View.VISIBLE);
        }
        acceptJobSwitch.setChecked(activity.userSession.isProviderActiveForJob());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only looks up views; listeners and the map are attached later in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        mapView = view.findViewById(R.id.homeMapView);
        targetLocationButton = view.findViewById(R.id.ivTargetLocation);

        availableDeliveriesText = view.findViewById(R.id.tvAvailableDelivers);
        acceptJobSwitch = view.findViewById(R.id.switchAcceptJob);
        goOfflineSwitch = view.findViewById(R.id.switchGoOffline);
        onlineStatusText = view.findViewById(R.id.tvOnlineStatus);
        availableDeliveryLayout = view.findViewById(R.id.llAvailableDelivery);
        offlineView = view.findViewById(R.id.tvOfflineView);
        notApprovedLayout = view.findViewById(R.id.llNotApproved);

        return view;
    }

    @Override
    public void onDestroy() {
        // MapView must also receive onDestroy to release its resources.
        mapView.onDestroy();
        super.onDestroy();
    }


}
