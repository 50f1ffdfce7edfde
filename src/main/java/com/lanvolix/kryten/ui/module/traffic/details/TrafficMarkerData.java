/*
 * Pairs one traffic camera with a flag saying whether its map marker is the selected one, as the
 * immutable MarkerData value of TrafficDetailsController. Equality, hashing and toString cover
 * exactly these two fields.
 */
package com.lanvolix.kryten.ui.module.traffic.details;

import com.lanvolix.kryten.model.module.TrafficModule;

final class TrafficMarkerData extends TrafficDetailsController.MarkerData {
    private final TrafficModule.TrafficItem trafficCam;
    private final boolean selected;

    @Override
    public TrafficModule.TrafficItem getCam() {
        return trafficCam;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    TrafficMarkerData(TrafficModule.TrafficItem camera, boolean isSelected) {
        super();
        trafficCam = camera;
        selected = isSelected;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Compares through the MarkerData getters, so any MarkerData with an equal camera and the
        // same flag is equal; two null cameras count as equal.
        if (o instanceof TrafficDetailsController.MarkerData) {
            TrafficDetailsController.MarkerData that = (TrafficDetailsController.MarkerData) o;
            return (trafficCam == null ? that.getCam() == null : trafficCam.equals(that.getCam()))
                    && selected == that.isSelected();
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // A null camera contributes 0, so h is still 1000003 going into the second multiply.
        h ^= trafficCam == null ? 0 : trafficCam.hashCode();
        h *= 1000003;
        h ^= selected ? 1231 : 1237;
        return h;
    }

    @Override
    public String toString() {
        return "MarkerData{trafficCam=" + trafficCam + ", selected=" + selected + "}";
    }
}
