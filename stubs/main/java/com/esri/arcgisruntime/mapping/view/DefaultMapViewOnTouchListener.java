// Stand-in for ArcGIS Runtime for Android 100.x (com.esri.arcgisruntime.mapping.view.DefaultMapViewOnTouchListener).
package com.esri.arcgisruntime.mapping.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A MapView's touch listener: the touches go through an android.view.GestureDetector, which calls
 * onSingleTapConfirmed once a tap (down, up) is not followed by a second one within the double-tap
 * timeout. The stand-in map does not pan or zoom, so the other gestures do nothing.
 */
public class DefaultMapViewOnTouchListener implements View.OnTouchListener {
    protected final MapView mMapView;
    private final GestureDetector gestureDetector;

    public DefaultMapViewOnTouchListener(Context context, MapView mapView) {
        this.mMapView = mapView;
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return DefaultMapViewOnTouchListener.this.onSingleTapConfirmed(e);
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent e) {
        return true;
    }
}
