// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): MapView without map tiles; draws its overlays on a plain background.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private GeoPoint center = new GeoPoint(0, 0);
    private int zoomLevel = 1;
    private boolean satellite;
    private boolean builtInZoomControls;

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /**
     * The API key is ignored.
     */
    public MapView(Context context, String apiKey) {
        super(context);
        setWillNotDraw(false);
    }

    void moveTo(GeoPoint newCenter, int newZoom) {
        center = newCenter;
        zoomLevel = Math.max(1, Math.min(21, newZoom));
        invalidate();
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public GeoPoint getMapCenter() {
        return center;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * A fixed 21, where the library's maximum depends on the map data at the current centre.
     */
    public int getMaxZoomLevel() {
        return 21;
    }

    public void setSatellite(boolean on) {
        satellite = on;
    }

    public boolean isSatellite() {
        return satellite;
    }

    /**
     * Only stores the flag; no zoom controls are shown, unlike the library.
     */
    public void setBuiltInZoomControls(boolean on) {
        builtInZoomControls = on;
    }

    /** Pixels per degree at the current zoom (256 pixels span the world at zoom 0). */
    private double pixelsPerDegree() {
        return 256.0 * Math.pow(2, zoomLevel) / 360.0;
    }

    public int getLatitudeSpan() {
        return (int) (getHeight() / pixelsPerDegree() * 1E6);
    }

    public int getLongitudeSpan() {
        return (int) (getWidth() / pixelsPerDegree() * 1E6);
    }

    public Projection getProjection() {
        return new Projection() {
            @Override
            public Point toPixels(GeoPoint in, Point out) {
                Point p = out != null ? out : new Point();
                p.x = getWidth() / 2 + (int) Math.round((in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * pixelsPerDegree());
                p.y = getHeight() / 2 - (int) Math.round((in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * pixelsPerDegree());
                return p;
            }

            @Override
            public GeoPoint fromPixels(int x, int y) {
                return new GeoPoint(center.getLatitudeE6() - (int) ((y - getHeight() / 2) / pixelsPerDegree() * 1E6),
                        center.getLongitudeE6() + (int) ((x - getWidth() / 2) / pixelsPerDegree() * 1E6));
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(satellite ? 0xFF3A4A2A : 0xFFE8E4D8);
        long when = getDrawingTime();
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false, when);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // There is no drag panning or pinch zoom: each finger lift, even after a drag, counts as a
        // tap offered to the overlays top first, unlike the library, which pans the map on drags.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint p = getProjection().fromPixels((int) event.getX(), (int) event.getY());
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (overlays.get(i).onTap(p, this)) {
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, 0, r - l, b - t);
        }
    }
}
