// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): ItemizedOverlay.
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    protected static Drawable boundCenterBottom(Drawable d) {
        d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight(), d.getIntrinsicWidth() - d.getIntrinsicWidth() / 2, 0);
        return d;
    }

    protected static Drawable boundCenter(Drawable d) {
        d.setBounds(-d.getIntrinsicWidth() / 2, -d.getIntrinsicHeight() / 2, d.getIntrinsicWidth() - d.getIntrinsicWidth() / 2,
                d.getIntrinsicHeight() - d.getIntrinsicHeight() / 2);
        return d;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    private Drawable markerOf(Item item) {
        Drawable marker = item.getMarker(0);
        return marker != null ? marker : defaultMarker;
    }

    /**
     * The shadow flag is ignored and each marker is drawn once, unlike the library, whose shadow
     * pass draws a darkened, skewed copy of the marker.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Point p = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), p);
            Drawable marker = markerOf(item);
            canvas.save();
            canvas.translate(p.x, p.y);
            marker.draw(canvas);
            canvas.restore();
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    /** A tap hits the last drawn item whose marker bounds hold the tapped pixel. */
    @Override
    public boolean onTap(GeoPoint p, MapView mapView) {
        Point tapped = mapView.getProjection().toPixels(p, null);
        Point at = new Point();
        for (int i = items.size() - 1; i >= 0; i--) {
            mapView.getProjection().toPixels(items.get(i).getPoint(), at);
            Rect bounds = markerOf(items.get(i)).getBounds();
            if (bounds.contains(tapped.x - at.x, tapped.y - at.y)) {
                return onTap(i);
            }
        }
        return false;
    }
}
