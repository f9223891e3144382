// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.location.LocationDataSource).
package com.esri.arcgisruntime.location;

import com.esri.arcgisruntime.geometry.Point;

/** Where a LocationDisplay's locations come from; holds the error its last start failed with. */
public abstract class LocationDataSource {
    private Throwable error;

    protected LocationDataSource() {
    }

    public Throwable getError() {
        return error;
    }

    protected void setError(Throwable error) {
        this.error = error;
    }

    /** One location fix: a WGS 84 position and its horizontal accuracy in metres (NaN if unknown). */
    public static final class Location {
        private final Point position;
        private final double horizontalAccuracy;

        public Location(Point position, double horizontalAccuracy) {
            this.position = position;
            this.horizontalAccuracy = horizontalAccuracy;
        }

        public Point getPosition() {
            return position;
        }

        public double getHorizontalAccuracy() {
            return horizontalAccuracy;
        }
    }
}
