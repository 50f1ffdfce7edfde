/*
 * Final class that declares no members.
 */
package com.lanvolix.kryten.util;

public final class UtilConstants {
}
