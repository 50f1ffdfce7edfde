/*
 * Kinds of failure that a connection exception reports and an error response carries.
 */
package com.lanvolix.kryten.si;

public enum ErrorType {
	DATA, SERVER, GOOGLE
}
