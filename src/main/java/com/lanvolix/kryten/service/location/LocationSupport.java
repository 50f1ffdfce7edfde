/*
 * Declares a final class with no members, so it has no behaviour of its own.
 */
package com.lanvolix.kryten.service.location;

public final class LocationSupport {
}
