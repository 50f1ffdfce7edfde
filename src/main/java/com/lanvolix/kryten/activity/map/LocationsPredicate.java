/*
 * Matches observations whose geo point lies inside a given BoundingCoordinate, edges included. It
 * implements the project's Predicate so it can be used wherever a Predicate<Observation> is
 * accepted.
 */
package com.lanvolix.kryten.activity.map;

import com.lanvolix.kryten.common.Predicate;
import com.lanvolix.kryten.dto.map.Observation;
import com.lanvolix.kryten.util.ValidationUtils;

public class LocationsPredicate implements Predicate<Observation> {
    private BoundingCoordinate boundingCoordinate;


    public LocationsPredicate(BoundingCoordinate boundingCoordinate) {
        // A null box is rejected at construction, so apply can always delegate to isIncluded.
        ValidationUtils.notNull("The argument boundingCoordinate can not be null", boundingCoordinate);
        this.boundingCoordinate = boundingCoordinate;
    }

    @Override
    public boolean apply(Observation input) {
        boolean result = boundingCoordinate.isIncluded(input.getGeoPoint());
        return result;
    }
}
