package com.lanvolix.kryten.dto.warning;

/**
 * Strategy class which should be used to extract text from Warning object.
 */
public interface WarningEditionDecoder {
	
	/**
	 * Constructs string from warning description object
	 * 
	 * @param warningEdition warning to decode
	 * @return String 
	 */
	String decodeWarning(Warning warningEdition);
}
