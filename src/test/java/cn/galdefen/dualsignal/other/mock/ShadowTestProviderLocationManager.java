package cn.galdefen.dualsignal.other.mock;

import android.location.Location;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stands in for the device's location service test-provider calls, which Robolectric's
 * LocationManager shadow lacks: a test provider's location becomes that provider's fix.
 */
@Implements(LocationManager.class)
public class ShadowTestProviderLocationManager extends ShadowLocationManager {

    @Implementation
    protected void addTestProvider(String provider, boolean requiresNetwork, boolean requiresSatellite,
            boolean requiresCell, boolean hasMonetaryCost, boolean supportsAltitude, boolean supportsSpeed,
            boolean supportsBearing, int powerRequirement, int accuracy) {
    }

    @Implementation
    protected void setTestProviderEnabled(String provider, boolean enabled) {
        setProviderEnabled(provider, enabled);
    }

    @Implementation
    protected void setTestProviderLocation(String provider, Location location) {
        simulateLocation(provider, location);
    }

    @Implementation
    protected void removeTestProvider(String provider) {
        setLastKnownLocation(provider, null);
    }
}
