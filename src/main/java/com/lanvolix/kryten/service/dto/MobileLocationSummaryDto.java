/*
 * Immutable holder of a non-null list of LocationSummary values, exposed through
 * locationSummaries. Equality and hash depend on that list alone.
 */
package com.lanvolix.kryten.service.dto;

import java.util.List;

final class MobileLocationSummaryDto extends LocationSummaries {

	private final List<LocationSummary> locations;

	/**
	 * Null is rejected with a NullPointerException. The list is stored without copying, so the
	 * caller's later edits show through.
	 */
	MobileLocationSummaryDto(List<LocationSummary> locations) {
		if (locations != null) {
			this.locations = locations;
		} else {
			throw new NullPointerException("Null locations");
		}
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof LocationSummaries) {
			LocationSummaries other = (LocationSummaries) o;
			// Delegates to List.equals, so order and element equality both matter. Any
			// LocationSummaries implementation can match.
			return this.locations.equals(other.locationSummaries());
		}
		return false;
	}

	@Override
	public List<LocationSummary> locationSummaries() {
		return this.locations;
	}

	@Override
	public int hashCode() {
		int h = 1;
		h *= 1000003;
		h ^= this.locations.hashCode();
		return h;
	}

	@Override
	public String toString() {
		return "MobileLocationSummaryDto{" + "locations=" + this.locations + "}";
	}

}
