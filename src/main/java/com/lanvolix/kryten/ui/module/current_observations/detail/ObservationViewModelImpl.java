/*
 * Immutable value object behind CurrentObservationsView.ViewModel, carrying the temperature text,
 * the part-of-day icon, the detail entries, the observation time and the provider. Only entries is
 * required and every other field may be null. Equals and hashCode handle null explicitly, so two
 * view models with the same content, including the same nulls, compare equal and hash alike.
 */
package com.lanvolix.kryten.ui.module.current_observations.detail;

import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsView.ViewModel;
import com.lanvolix.kryten.ui.module.current_observations.detail.CurrentObservationsView.ViewModel.Entry;

import java.util.List;

final class ObservationViewModelImpl extends ViewModel {
    private final String currentTemp;
    private final WeatherIcon partDayIcon;
    /**
     * Held exactly as the caller passed it, with no copy, so later changes to that list show
     * through this view model and through its equals and hashCode.
     */
    private final List<Entry> entries;
    private final String observedAt;
    private final String providedBy;

    ObservationViewModelImpl(String currentTemp, WeatherIcon partDayIcon, List<Entry> entries, String observedAt, String providedBy) {
        this.currentTemp = currentTemp;
        this.partDayIcon = partDayIcon;
        if (entries == null) {
            throw new java.lang.NullPointerException("Null entries");
        }
        this.entries = entries;
        this.observedAt = observedAt;
        this.providedBy = providedBy;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ViewModel) {
            ViewModel that = (ViewModel) o;
            // Each nullable field matches only when both sides are null or equals agrees; entries
            // needs no null check because the constructor rejects null.
            return ((this.currentTemp == null) ? (that.currentTemp() == null) : this.currentTemp.equals(that.currentTemp()))
                    && ((this.partDayIcon == null) ? (that.partDayIcon() == null) : this.partDayIcon.equals(that.partDayIcon()))
                    && (this.entries.equals(that.entries()))
                    && ((this.observedAt == null) ? (that.observedAt() == null) : this.observedAt.equals(that.observedAt()))
                    && ((this.providedBy == null) ? (that.providedBy() == null) : this.providedBy.equals(that.providedBy()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in constructor order, multiplying by 1000003 before XORing each one in;
        // a null field adds 0.
        int h = 1;
        h *= 1000003;
        h ^= (this.currentTemp == null) ? 0 : this.currentTemp.hashCode();
        h *= 1000003;
        h ^= (this.partDayIcon == null) ? 0 : this.partDayIcon.hashCode();
        h *= 1000003;
        h ^= this.entries.hashCode();
        h *= 1000003;
        h ^= (this.observedAt == null) ? 0 : this.observedAt.hashCode();
        h *= 1000003;
        h ^= (this.providedBy == null) ? 0 : this.providedBy.hashCode();
        return h;
    }

    @Override
    public WeatherIcon partDayIcon() {
        return partDayIcon;
    }

    @Override
    public String currentTemp() {
        return currentTemp;
    }

    @Override
    public List<Entry> entries() {
        return entries;
    }

    @Override
    public String observedAt() {
        return observedAt;
    }

    @Override
    public String providedBy() {
        return providedBy;
    }

    @Override
    public String toString() {
        // The icon is printed under the name currentPartDayIcon, matching the factory parameter
        // rather than the accessor.
        return "ViewModel{"
                + "currentTemp=" + currentTemp + ", "
                + "currentPartDayIcon=" + partDayIcon + ", "
                + "entries=" + entries + ", "
                + "observedAt=" + observedAt + ", "
                + "providedBy=" + providedBy
                + "}";
    }
}
