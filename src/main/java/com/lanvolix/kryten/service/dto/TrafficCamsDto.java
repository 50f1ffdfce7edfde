/*
 * Holds a location name and its camera list as an immutable value. Both must be non-null, and both
 * are used together for equality, hash and text form.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;
import java.util.Objects;

final class TrafficCamsDto extends TrafficCams {
    private final String location;
    private final List<TrafficCam> cameras;

    TrafficCamsDto(final String location, final List<TrafficCam> cameras) {
        // The null checks run before assignment and throw NullPointerException naming the field,
        // which lets equals and hashCode skip null branches.
        Objects.requireNonNull(location, "Null location");
        this.location = location;
        Objects.requireNonNull(cameras, "Null cameras");
        this.cameras = cameras;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Equal to any TrafficCams with the same location and an equal camera list, compared
        // element by element in order.
        if (o instanceof TrafficCams) {
            TrafficCams that = (TrafficCams) o;
            return this.location.equals(that.getLocation())
                    && this.cameras.equals(that.getCameras());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.location.hashCode();
        h$ *= 1000003;
        // The list hash is built from each camera's hashCode, so it stays consistent with the
        // element-by-element equality above.
        h$ ^= this.cameras.hashCode();
        return h$;
    }

    @Override
    public List<TrafficCam> getCameras() {
        return cameras;
    }

    @Override
    public String getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "TrafficCamsDto{" +
                "location=" + location +
                ", cameras=" + cameras +
                "}";
    }
}
