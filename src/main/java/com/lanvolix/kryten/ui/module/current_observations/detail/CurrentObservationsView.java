/*
 * Declares the screen contract for detailed current observations. A
 * CurrentObservationsDetailPresenter drives it, and it also takes error and advert calls through
 * the interfaces it extends. Data arrives in one immutable ViewModel holding the temperature,
 * icon, observation time, provider and a list of Entry rows. Both types are built through static
 * factories that return the package-private implementations.
 */
package com.lanvolix.kryten.ui.module.current_observations.detail;

import com.lanvolix.kryten.model.WeatherIcon;
import com.lanvolix.kryten.ui.ErrorView;
import com.lanvolix.kryten.ui.module.AdvertHost;

import java.util.List;

import mvp.MvpView;

public interface CurrentObservationsView extends MvpView<CurrentObservationsDetailPresenter>, ErrorView, AdvertHost {

    void showObservations(ViewModel viewModel);

    abstract class ViewModel {

        public static ViewModel create(String currentTemp, WeatherIcon currentPartDayIcon, List<Entry> entries, String observedAt, String providedBy) {
            return new ObservationViewModelImpl(currentTemp, currentPartDayIcon, entries, observedAt, providedBy);
        }

        public abstract WeatherIcon partDayIcon();

        public abstract String currentTemp();

        public abstract List<Entry> entries();

        public abstract String observedAt();

        public abstract String providedBy();

        public abstract static class Entry {

            /**
             * The key and value must not be null, or the implementation throws
             * NullPointerException; iconRes and isSubEntry are stored as given.
             */
            public static Entry create(String key, String value, int iconRes, boolean isSubEntry) {
                return new ObservationEntryImpl(key, value, iconRes, isSubEntry);
            }

            public abstract int iconRes();

            public abstract boolean subEntry();

            public abstract String key();

            public abstract String value();
        }
    }
}
