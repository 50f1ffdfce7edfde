/*
 * Returns a new SimpleWarningDecoder on every call; the warning type argument is not consulted.
 */
package com.lanvolix.kryten.dto.warning;

import com.lanvolix.kryten.dto.warning.decoders.SimpleWarningDecoder;

public class WarningEditionDecoderFactory {

	public static WarningEditionDecoder getDecoderFor(String warningType) {
		return new SimpleWarningDecoder();
	}
}
