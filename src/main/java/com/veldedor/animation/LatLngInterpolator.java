package com.veldedor.animation;

import com.google.android.gms.maps.model.LatLng;

/**
 * Computes the position between two map points for a fraction of a marker's move.
 */
public interface LatLngInterpolator {

    /**
     * A fraction of 0 gives a and 1 gives b.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Moves in a straight line in latitude and longitude.
     */
    class LatLngInterpolatorLinear implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // Example: a fraction of 0.5 from latitude 10 to 20 gives 15. Longitude is not
            // wrapped, so a move across ±180 takes the long way round.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
