/*
 * After the superclass scroll step, computeScroll compares the map's centre and zoom with the last
 * pair it saw. On any difference it stores the new pair and then calls the listener, if one is
 * set, with the new and old values. getBoundingCoordinate builds its box from the current centre
 * and the latitude and longitude spans.
 */
package com.lanvolix.kryten.map;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.lanvolix.kryten.activity.map.BoundingCoordinate;

/**
 * MapView that tells a listener when its centre or zoom level has changed (checked on every
 * scroll computation of a draw pass), and gives the box it shows.
 */
public class MyMapView extends MapView {

    public interface OnChangeListener {
        void onChange(MapView view, GeoPoint newCenter, GeoPoint oldCenter, int newZoom, int oldZoom);
    }

    private OnChangeListener onChangeListener;
    private GeoPoint lastCenter;
    /**
     * With lastCenter still null, -1 means nothing has been seen yet, so the first computeScroll
     * always reports, with oldCenter null and oldZoom -1.
     */
    private int lastZoom = -1;

    public MyMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyMapView(Context context, String apiKey) {
        super(context, apiKey);
    }

    public void setOnChangeListener(OnChangeListener listener) {
        onChangeListener = listener;
    }

    public BoundingCoordinate getBoundingCoordinate() {
        return new BoundingCoordinate(getMapCenter(), getLatitudeSpan(), getLongitudeSpan());
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        GeoPoint center = getMapCenter();
        int zoom = getZoomLevel();
        if (!center.equals(lastCenter) || zoom != lastZoom) {
            GeoPoint oldCenter = lastCenter;
            int oldZoom = lastZoom;
            // The new pair is stored before the listener runs, so a change is reported once even
            // if the listener causes another scroll computation.
            lastCenter = center;
            lastZoom = zoom;
            if (onChangeListener != null) {
                onChangeListener.onChange(this, center, oldCenter, zoom, oldZoom);
            }
        }
    }
}
