// Stand-in for Google Maps API v1 (com.google.android.maps, in no registry): MapController.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mapView.moveTo(point, mapView.getZoomLevel());
    }

    /**
     * Jumps to the point at once, unlike the library, which animates the pan.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    public int setZoom(int zoomLevel) {
        mapView.moveTo(mapView.getMapCenter(), zoomLevel);
        return mapView.getZoomLevel();
    }

    public boolean zoomIn() {
        return setZoom(mapView.getZoomLevel() + 1) > 0;
    }

    public boolean zoomOut() {
        return setZoom(mapView.getZoomLevel() - 1) > 0;
    }
}
