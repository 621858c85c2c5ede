package cn.galdefen.dualsignal.other.mock;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Makes the GPS provider report a chosen position through LocationManager's test provider. The
 * position is pushed again every second while the mock runs, as a moving fix would be.
 */
public class LocationTestManager {
    private static LocationTestManager instance;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running = false;
    private double latitude, longitude;

    private final Runnable pushTask = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            pushLocation();
        }
    };

    private LocationTestManager(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized LocationTestManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocationTestManager(context);
        }
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Throws SecurityException when this app is not chosen as the mock location app.
     */
    public void startMockLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        if (!running) {
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false,
                    true, true, true, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            running = true;
        }
        handler.removeCallbacks(pushTask);
        pushTask.run();
    }

    private void pushLocation() {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(0);
        location.setAccuracy(1);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, location);
    }

    /**
     * Removes the test provider. Does nothing when no mock runs.
     */
    public void stopMockLocation() {
        handler.removeCallbacks(pushTask);
        if (!running) {
            return;
        }
        running = false;
        try {
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException | SecurityException e) {
            e.printStackTrace();
        }
    }
}
