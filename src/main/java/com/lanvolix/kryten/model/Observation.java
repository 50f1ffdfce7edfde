/*
 * Models one weather reading per ObservationType, with a value that may be absent. The
 * ObservationType enum holds each type's label, value-format and icon resource ids, and the
 * subclass that create() builds by reflection. The subclasses differ only in how formatValue()
 * turns the stored value into text. getDisplayText() runs hasValue(), then getValueText() and
 * formatValue(), and finally the type's format resource. When the value is null, the result is the
 * "na" string if naWhenEmpty is set, otherwise null. The static helpers filter a mixed list by
 * type and ask whether any member has a value or the naWhenEmpty flag.
 */
package com.lanvolix.kryten.model;

import android.util.Pair;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.R;
import com.lanvolix.kryten.util.ValueFormatter;

import app.util.ArrayUtils;
import logging.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class Observation<Value> {
	private final Value value;

	/**
	 * When set and the value is null, getValueText() and getDisplayText() return the "na" string
	 * instead of null.
	 */
	private final boolean naWhenEmpty;

	private final ObservationType type;

	protected Observation(ObservationType type, Value value, boolean naWhenEmpty) {
		this.type = type;
		this.value = value;
		this.naWhenEmpty = naWhenEmpty;
	}

	/**
	 * With null types this returns the same list instance, unfiltered. Otherwise it returns a new
	 * list that keeps the input order and holds only the observations whose type appears in the
	 * array.
	 */
	public static List<Observation> filterByType(List<Observation> observations, ObservationType[] types) {
		if (types == null) {
			return observations;
		} else {
			List<Observation> result = new ArrayList<>();
			for (Observation observation : observations) {
				if (ArrayUtils.contains(types, observation.getType())) {
					result.add(observation);
				}
			}
			return result;
		}
	}

	/**
	 * Returns the first observation whose enum constant matches, or null if none does. The cast to
	 * T is unchecked, so T must match the value type of the subclass the enum maps to.
	 */
	public static <T> Observation<T> findByType(List<Observation> observations, ObservationType type) {
		for (Observation observation : observations) {
			if (observation.getType() == type) {
				return observation;
			}
		}
		return null;
	}

	/**
	 * Returns false for an empty list, or when no observation of the given types has the flag set.
	 */
	public static boolean hasNaWhenEmpty(List<Observation> observations, ObservationType[] types) {
		for (Observation observation : filterByType(observations, types)) {
			if (observation.isNaWhenEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Stops at the first observation with a non-null value and logs its type. A null types array
	 * checks the whole list.
	 */
	public static boolean anyHasValue(List<Observation> observations, ObservationType[] types) {
		for (Observation observation : filterByType(observations, types)) {
			if (observation.hasValue()) {
				Logger.debug(Observation.class.getSimpleName(), "%s is present", observation.getType());
				return true;
			}
		}
		return false;
	}

	/**
	 * 0 selects the default icon, 1 the light one and 2 the blue one. The returned id is 0 where
	 * the enum gives no icon for that variant.
	 */
	public int getIconRes(@IconType int iconType) {
		switch (iconType) {
			case 0:
				return getType().iconRes;
			case 1:
				return getType().lightIconRes;
			case 2:
				return getType().blueIconRes;
			default:
				throw new IllegalArgumentException("Unknown icon type " + iconType);
		}
	}

	/**
	 * Example: FeelsLike with a value passes its formatValue() text as the argument of its
	 * feels_like_val format. Humidity has format 0, so its text is returned as is. An absent value
	 * never goes through the format resource.
	 */
	public String getDisplayText() {
		if (hasValue()) {
			int formatRes = getType().valueFormatRes;
			String text = getValueText();
			if (formatRes == 0) {
				return text;
			}
			// If formatValue() yields null, this returns null rather than formatting a null
			// argument.
			return text != null ? App.requireInstance().getString(formatRes, text) : null;
		} else {
			return isNaWhenEmpty() ? App.requireInstance().getString(R.string.na) : null;
		}
	}

	public String getValueText() {
		if (hasValue()) {
			return formatValue();
		} else {
			return isNaWhenEmpty() ? App.requireInstance().getString(R.string.na) : null;
		}
	}

	/**
	 * Only reached through getValueText() after hasValue(), so implementations get a non-null
	 * value there.
	 */
	protected abstract String formatValue();


	public int getLabelRes() {
		return getType().labelRes;
	}

	public ObservationType getType() {
		return type;
	}

	public Value getValue() {
		return value;
	}

	public boolean hasValue() {
		return value != null;
	}

	public boolean isNaWhenEmpty() {
		return naWhenEmpty;
	}

	@Override
	public String toString() {
		return getType().name();
	}

	/**
	 * Each constant gives the Observation subclass to build, then the label, the value format and
	 * the default, light and blue icon resource ids. A 0 means there is no resource.
	 */
	public enum ObservationType {
		FeelsLike(Observation.NumberObservation.class, R.string.feels_like, R.string.feels_like_val,
			R.drawable.ic_observations_feels_like, R.drawable.ic_observations_temperature_light,
			R.drawable.ic_observations_temperature_blue),
		Humidity(Observation.NumberObservation.class, R.string.humidity, 0, R.drawable.ic_observations_humidity,
			R.drawable.ic_observations_humidity_light, R.drawable.ic_observations_humidity_blue),
		LayersOfClothing(Observation.LayersObservation.class, R.string.layers_of_clothing, 0,
			R.drawable.ic_observations_layers, 0, R.drawable.ic_observations_clothing_blue),
		FireDanger(Observation.PairObservation.class, R.string.fireWeather_level, 0, R.drawable.ic_fire_danger_extreme_white, 0, 0),
		Pressure(Observation.NumberObservation.class, R.string.pressure, 0, 0,
			R.drawable.ic_observations_pressure_light, R.drawable.ic_observations_pressure_blue),
		Rainfall(Observation.NumberObservation.class, R.string.rainfall, 0,
			R.drawable.ic_observations_precipitation, 0, R.drawable.ic_observations_rainfall_blue),
		Temp(Observation.NumberObservation.class, 0, 0, 0, 0, 0),
		WindDescription(Observation.StringObservation.class, 0, 0, 0, 0, 0),
		WindDirection(Observation.WindDirectionObservation.class, 0, 0, 0, 0, 0),
		WindGustSpeed(Observation.NumberObservation.class, R.string.gust, 0, 0, 0, 0),
		WindProofLayers(Observation.StringObservation.class, R.string.windproofLayers, 0, 0, 0, 0),
		WindSpeed(Observation.NumberObservation.class, R.string.wind_speed, 0, R.drawable.ic_observations_wind_strength,
			0, 0);

		public final int labelRes;
		public final int valueFormatRes;
		public final int iconRes;
		public final int lightIconRes;
		public final int blueIconRes;
		private final Class<? extends Observation> observationClass;


		ObservationType(Class<? extends Observation> observationClass, int labelRes, int valueFormatRes, int iconRes,
			int lightIconRes, int blueIconRes) {
			this.observationClass = observationClass;
			this.labelRes = labelRes;
			this.valueFormatRes = valueFormatRes;
			this.iconRes = iconRes;
			this.lightIconRes = lightIconRes;
			this.blueIconRes = blueIconRes;
		}

		/**
		 * Calls the first declared constructor with (this, value, naWhenEmpty), so each mapped
		 * subclass must declare exactly that one constructor. Any reflection failure is rethrown
		 * as a RuntimeException. For WindDirection the constructor takes the raw String text, so
		 * the value passed must be a String.
		 */
		public <Value> Observation<Value> create(Value value, boolean naWhenEmpty) {
			try {
				return (Observation<Value>) observationClass.getDeclaredConstructors()[0].newInstance(this, value,
					naWhenEmpty);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		/**
		 * Example: valuesExcept(Temp) returns the other 11 constants in declaration order. A null
		 * argument removes nothing and returns all 12.
		 */
		public static ObservationType[] valuesExcept(ObservationType exception) {
			// Arrays.asList is fixed-size and cannot remove elements, so the removal works on a copy.
			List<ObservationType> result = new ArrayList<>(Arrays.asList(values()));
			result.remove(exception);
			return result.toArray(new ObservationType[0]);
		}
	}

	public static class NumberObservation extends Observation<Number> {

		protected NumberObservation(ObservationType type, Number value, boolean naWhenEmpty) {
			super(type, value, naWhenEmpty);
		}

		@Override
		public String formatValue() {
			Number value = getValue();
			if (value == null) {
				return null;
			}

			// Every type the enum maps to NumberObservation has a case here. Any other type
			// reaching this switch throws below.
			switch (getType()) {
				case Temp:
					return ValueFormatter.formatTemperature(value.doubleValue());
				case FeelsLike:
					return ValueFormatter.formatWholeTemperature(value.doubleValue());
				case Humidity:
					return ValueFormatter.formatPercentage(value.intValue());
				case WindSpeed:
				case WindGustSpeed:
					return ValueFormatter.formatKilometresPerHour(value.intValue());
				case Pressure:
					return ValueFormatter.formatPressure(value.intValue());
				case Rainfall:
					// Rainfall passes the Number itself, without narrowing it to an int or a
					// double.
					return ValueFormatter.formatMillimetres(value);
			}

			throw new IllegalArgumentException("Not implemented: " + getType());
		}

	}

	/**
	 * Displays only the pair's first element. The Integer in second plays no part in formatting.
	 */
	static class PairObservation extends Observation<Pair<String, Integer>> {

		protected PairObservation(ObservationType type, Pair<String, Integer> value, boolean naWhenEmpty) {
			super(type, value, naWhenEmpty);
		}

		@Override
		public String formatValue() {
			return getValue() != null ? getValue().first : null;
		}

	}

	/**
	 * Stores the parsed CompassDirection as the value but displays the raw text. Unknown text
	 * parses to CALM while its original spelling is still shown.
	 */
	private static class WindDirectionObservation extends Observation<Wind.CompassDirection> {

		private final String text;

		protected WindDirectionObservation(ObservationType type, String text, boolean naWhenEmpty) {
			super(type, text != null ? Wind.parseDirection(text) : null, naWhenEmpty);
			this.text = text;
		}

		@Override
		protected String formatValue() {
			return text;
		}

	}

	private static class LayersObservation extends Observation.StringObservation{

		protected LayersObservation(ObservationType type, String value, boolean naWhenEmpty) {
			super(type, value, naWhenEmpty);
		}

		@Override
		public String getDisplayText() {
			if (getValue() != null) {
				// The quantity only picks the plural form: trimmed "1" gives 1 and anything else
				// gives 2. Example: " 1 " selects the singular, "3" the plural, and the untrimmed
				// value is the format argument.
				int one = "1".equals(getValue().trim()) ? 1 : 2;
				return App.requireInstance().getResources().getQuantityString(R.plurals.units_layers,
					one, getValue());
			}
			return super.getDisplayText();
		}

	}

	static class StringObservation extends Observation<String> {

		protected StringObservation(ObservationType type, String value, boolean naWhenEmpty) {
			super(type, value, naWhenEmpty);
		}

		@Override
		public String formatValue() {
			return getValue();
		}

	}

	/**
	 * Holds one empty observation per type, indexed by ordinal, each with a null value and
	 * naWhenEmpty false.
	 */
	public static class ObservationCache {
		private final Observation[] observations = new Observation[ObservationType.values().length];

		public ObservationCache() {
			ObservationType[] values = ObservationType.values();
			for (int i = observations.length - 1; i >= 0; i--) {
				observations[i] = values[i].create(null, false);
			}
		}

	}

	/**
	 * Marks the int passed to getIconRes(). It declares no members.
	 */
	public @interface IconType {
	}

}
