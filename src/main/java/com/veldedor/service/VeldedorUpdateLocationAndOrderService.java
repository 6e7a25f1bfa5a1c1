/*
 * Service that keeps posting the device's latest location to the server while a session token is
 * present and the provider is online. Start and stop actions arrive as intents. Any start other
 * than stop installs a handler and, if location permission is granted, connects the location
 * helper. Once connected, fixes update currentLocation, and a scheduled task messages the handler
 * every 15 seconds. On each message the handler either stops the service or sends an update
 * carrying the bearing from the previously sent fix.
 */
package com.veldedor.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.daba.drivers.R;
import com.veldedor.HomeActivity;
import com.veldedor.models.responsemodels.IsSuccessResponse;
import com.veldedor.parser.ApiClient;
import com.veldedor.parser.ApiInterface;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.AppUtils;
import com.veldedor.utils.LocationHelper;
import com.veldedor.utils.SessionManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class VeldedorUpdateLocationAndOrderService extends Service implements LocationHelper.LocationCallback {

    /**
     * Created in onStartCommand, which runs on the main thread, so handleMessage runs there too.
     */
    private Handler handler;
    /**
     * currentLocation is the latest fix. previousLocation is a copy of the last fix sent, and it
     * is the origin of the next bearing.
     */
    private Location currentLocation,previousLocation;
    private SessionManager session;
     private LocationHelper locationHelper;
    private ScheduledExecutorService scheduler;
    private boolean scheduling;

    private void startLocationIfPermitted(){
        // Either coarse or fine permission is enough. With neither, nothing connects, and no
        // updates are ever scheduled, because scheduling starts only in onConnected.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            locationHelper.connect();
        }
    }
    private Notification createNotification(String text) {
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "channel_01";
            String channelDescription = getString(R.string.app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelDescription, importance);
            mNotifyMgr.createNotificationChannel(notificationChannel);

        }

        // This is done when the user touch the notification
        Intent notificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(HomeActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and replaces
        // its extras.
        PendingIntent pendingNotificationIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        // This will quit this service.
        Intent stopIntent = new Intent(this, VeldedorUpdateLocationAndOrderService.class);
        stopIntent.setAction("veldedor.provider.stopforeground");
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0,
                stopIntent, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getNotificationIcon()))
                .setContentTitle(text)
                .setContentText(getResources().getString(R.string.msg_service))
                .setContentIntent(pendingNotificationIntent);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            builder.setChannelId("channel_01");
        }
        builder.setAutoCancel(false);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            builder.addAction(R.drawable.ic_cross,
                    getResources().getString(R.string.text_exit).toUpperCase(), stopPendingIntent);

        }

        return builder.build();

    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_stat_provider : R.mipmap.ic_launcher;
    }

    private void initLocationHelper() {
      locationHelper = new LocationHelper(this);
      locationHelper.setLocationCallback(this);
    }
    private void initHandler() {
         handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each tick rechecks the session. An empty or null token, or the provider going
                // offline, removes the notification and stops the service. Otherwise an update is
                // sent only when a fix exists and the network is available.
                if (TextUtils.isEmpty(session.getServerToken()) || !session.isProviderOnline())   {
                    stopForeground(true);
                    stopSelf();
                } else {
                    if (currentLocation != null && AppUtils.isNetworkAvailable(VeldedorUpdateLocationAndOrderService.this))
                        sendLocationUpdate();

                }
            }
        };
    }
    private void saveLastLocation(Location location){
        if(previousLocation==null){
            previousLocation = new Location("lastLocation");
        }
        previousLocation.set(location);
    }
    private void sendLocationUpdate() {

        if(currentLocation!=null) {
            AppLogger.logInfo("UPDATE_LOCATION", currentLocation.getLatitude()+" "+currentLocation
                    .getLongitude()+" "+currentLocation.getBearing());
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("server_token",session.getServerToken());
                jsonObject.put("provider_id",session.getProviderId());
                jsonObject.put("longitude", currentLocation.getLongitude());
                jsonObject.put("latitude", currentLocation.getLatitude());
                // The bearing runs from the last sent fix to this one, and the first update sends
                // 0 because previousLocation is null. Example: a previous fix due south of the
                // current one gives about 0 degrees, which is north.
                jsonObject.put("bearing", calculateBearing(previousLocation,currentLocation));
            } catch (JSONException e) {
                 AppLogger.logThrowable("LocationAndOrderService", e);
            }
            // The fix is saved before the request is sent, so the next bearing starts from here
            // whatever the response.
            saveLastLocation(currentLocation);
            ApiInterface apiInterface = ApiClient.getRetrofit(this).create(ApiInterface.class);
            apiInterface.updateProviderLocation(ApiClient.jsonObjectRequestBody(jsonObject)).enqueue(new Callback<IsSuccessResponse>() {
                @Override
                public void onResponse(Call<IsSuccessResponse> call, Response<IsSuccessResponse> response) {
                    // On a response, previousLocation is overwritten with currentLocation as it is
                    // at that moment, which may be newer than the fix that was sent.
                    saveLastLocation(currentLocation);
                }

                @Override
                public void onFailure(Call<IsSuccessResponse> call, Throwable t) {
                    AppLogger.logThrowable("LocationAndOrderService", t);
                    AppUtils.dismissProgress();
                }
            });


        }


    }

    @Override
    public void onConnectionSuspended(int cause) {
        AppLogger.logInfo("LocationAndOrderService", "GoogleClientConnectionSuspended");
    }
    /**
     * Returns the initial bearing in degrees east of true north, in the range -180 to 180, or 0
     * when either location is null.
     */
    public float calculateBearing(Location prev, Location current) {
        float bearing = 0;
        if (prev != null && current != null) {
            bearing = prev.bearingTo(current);
            AppLogger.logInfo("BEARING", String.valueOf(bearing));
        }
        return bearing;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        AppLogger.logInfo("LocationAndOrderService", "GoogleClientConnectionFailed");
    }

    @Override
    public void onConnected(Bundle bundle) {
        AppLogger.logInfo("LocationAndOrderService", "GoogleClientConnected");
        // The last known fix, which may be null, sets currentLocation asynchronously. Updates and
        // the schedule start right away, so early ticks skip sending until a fix arrives.
        locationHelper.getLastLocation(this, new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                currentLocation=location;
            }
        });
               locationHelper.startLocationUpdates();
        startScheduledUpdates();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        session = SessionManager.getInstance(this);
        initLocationHelper();

    }

    @Override
    public void onDestroy() {

       locationHelper.disconnect();
        stopScheduledUpdates();
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each new fix replaces the last one. Only the fix present at a tick is sent, so fixes
        // between ticks are never sent.
        currentLocation=location;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as on a sticky restart, or an intent without an action skips both
        // branches.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (intent.getAction().equals("veldedor.provider.startforeground")) {
                AppLogger.logInfo("LocationAndOrderService", "Received Start Foreground Intent");
                // 2568 is the notification id. The notification stays shown while the service runs
                // in the foreground.
                startForeground(2568, createNotification(getResources().getString(R.string.app_name)));
            } else if (intent.getAction().equals("veldedor.provider.stopforeground")) {
                AppLogger.logInfo("LocationAndOrderService", "Received Stop Foreground Intent");
                stopForeground(true);
                stopSelf();
                return START_NOT_STICKY;
            }
        }
        // Every command but stop replaces the handler; messages already sent go to the old one.
        initHandler();
        startLocationIfPermitted();
        // Asks the system to recreate the service after it is killed; onStartCommand is then
        // called again with a null intent.
        return START_STICKY;

    }

    public void startScheduledUpdates() {
       // The flag stops repeated onConnected calls from creating a second executor.
       if (!scheduling) {
           Runnable periodicUpdate = new Runnable() {
               @Override
               public void run() {

                   // Runs on the scheduler thread and only posts an empty message, so the session
                   // check and network call happen on the handler's thread.
                   Message message = handler.obtainMessage();
                   handler.sendMessage(message);
               }
           };
           scheduler = Executors.newSingleThreadScheduledExecutor();
           // Delay 0 sends the first tick at once. Each later tick starts 15 seconds after the
           // previous run finished.
           scheduler.scheduleWithFixedDelay(periodicUpdate, 0, 15, TimeUnit.SECONDS);
           AppLogger.logInfo("LocationAndOrderService", "Schedule Start");
           scheduling = true;
       }
    }

    public void stopScheduledUpdates() {
        if (scheduling) {
            AppLogger.logInfo("LocationAndOrderService", "Schedule Stop");
            // After shutdown no new runs start, and the waits below give a run in progress time to
            // finish.
            scheduler.shutdown();
            try {
                // Wait a while for existing tasks to terminate
                if (!scheduler.awaitTermination(60, TimeUnit.SECONDS)) {
                    scheduler.shutdownNow(); // Cancel currently executing tasks
                    // Wait a while for tasks to respond to being cancelled
                    if (!scheduler.awaitTermination(60, TimeUnit.SECONDS))
                        AppLogger.logInfo("LocationAndOrderService", "Pool did not terminate");
                }
            } catch (InterruptedException ie) {
                // (Re-)Cancel if current thread also interrupted
                AppLogger.logException("LocationAndOrderService",ie);
                scheduler.shutdownNow();
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
            // Cleared even when termination timed out, so a later start creates a fresh executor.
            scheduling = false;
        }
    }

}
