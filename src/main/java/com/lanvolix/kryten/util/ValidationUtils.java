package com.lanvolix.kryten.util;

public class ValidationUtils {

	/**
	 * Validate that the input is not null.
	 * 
	 * @param message error message if argument is null
	 * @param argument
	 * @throws IllegalArgumentException if the argument is null 
	 */
	public static void notNull(String message, Object argument) {
		// This throws IllegalArgumentException rather than NullPointerException, with the message
		// passed through as given.
		if (argument == null) {
			throw new IllegalArgumentException(message);
		}
	}

}
