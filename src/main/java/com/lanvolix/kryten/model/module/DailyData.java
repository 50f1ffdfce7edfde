/*
 * Value class for one day in the today summary: its date, whether the min/max is available,
 * optional high and low values, and that day's observations. The builder collects these values and
 * returns a ScheduledListModule once date, availability and observations are set. equals() and
 * hashCode() use all five values, and equals() reads the other side through the TodaySummaryItem
 * getters.
 */
package com.lanvolix.kryten.model.module;

import com.lanvolix.kryten.model.Observation;

import java.util.List;

import org.joda.time.DateTime;

abstract class DailyData extends TodaySummary.TodaySummaryItem {
	private final DateTime date;
	private final boolean available;
	private final Integer high;
	private final Integer low;
	private final List<Observation> observations;

	/**
	 * Only date and observations are checked for null here. High and low may be null.
	 */
	DailyData(DateTime date, boolean available, Integer high, Integer low, List<Observation> observations) {
		if (date == null) {
			throw new NullPointerException("Null date");
		}
		this.date = date;
		this.available = available;
		this.high = high;
		this.low = low;
		if (observations == null) {
			throw new NullPointerException("Null observations");
		}
		this.observations = observations;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o instanceof TodaySummary.TodaySummaryItem) {
			TodaySummary.TodaySummaryItem that = (TodaySummary.TodaySummaryItem) o;
			// High and low compare as equal when both are null. Any TodaySummaryItem with matching
			// getter values counts as equal.
			return (this.date.equals(that.getTime()))
				&& (this.available == that.isAvailable())
				&& ((this.high == null) ? (that.getHigh() == null) : this.high.equals(that.getHigh()))
				&& ((this.low == null) ? (that.getLow() == null) : this.low.equals(that.getLow()))
				&& (this.observations.equals(that.getObservations()));
		}
		return false;
	}

	@Override
	public int hashCode() {
		int h$ = 1;
		h$ *= 1000003;
		h$ ^= date.hashCode();
		h$ *= 1000003;
		// 1231 and 1237 are the values Boolean.hashCode() uses for true and false.
		h$ ^= available ? 1231 : 1237;
		h$ *= 1000003;
		h$ ^= (high == null) ? 0 : high.hashCode();
		h$ *= 1000003;
		h$ ^= (low == null) ? 0 : low.hashCode();
		h$ *= 1000003;
		h$ ^= observations.hashCode();
		return h$;
	}

	@Override
	public DateTime getTime() {
		return date;
	}

	@Override
	public Integer getLow() {
		return low;
	}

	@Override
	public Integer getHigh() {
		return high;
	}

	@Override
	public boolean isAvailable() {
		return available;
	}

	@Override
	public List<Observation> getObservations() {
		return observations;
	}

	@Override
	public String toString() {
		return "Data{"
			+ "date=" + date
			+ ", minMaxExpected=" + available
			+ ", min=" + high
			+ ", max=" + low
			+ ", observations=" + observations
			+ "}";
	}

	/**
	 * available is a boxed Boolean so that buildItem() can tell it was never set from false.
	 */
	static class DailyDataBuilder extends Builder {
		private DateTime date;
		private Boolean available;
		private Integer high;
		private Integer low;
		private List<Observation> observations;

		@Override
		public Builder setTime(DateTime date) {
			if (date == null) {
				throw new NullPointerException("Null date");
			}
			this.date = date;
			return this;
		}

		@Override
		public Builder setObservations(List<Observation> observations) {
			if (observations == null) {
				throw new NullPointerException("Null observations");
			}
			this.observations = observations;
			return this;
		}

		@Override
		public Builder setLow(Integer low) {
			this.low = low;
			return this;
		}

		@Override
		public Builder setHigh(Integer high) {
			this.high = high;
			return this;
		}

		@Override
		public Builder setAvailable(boolean available) {
			this.available = available;
			return this;
		}

		@Override
		public TodaySummary.TodaySummaryItem buildItem() {
			// High and low are optional and may stay null. Only the three checked values are
			// required, and all missing ones are named in a single message.
			if (date == null || available == null || observations == null) {
				StringBuilder missing = new StringBuilder();
				if (date == null) {
					missing.append(" date");
				}
				if (available == null) {
					missing.append(" minMaxExpected");
				}
				if (observations == null) {
					missing.append(" observations");
				}
				throw new IllegalStateException("Missing required properties:" + missing);
			}
			return new ScheduledListModule(
				date,
				available,
				high,
				low,
				observations);
		}
	}
}
