package com.lanvolix.kryten.util;

public class HtmlUtils {

	/**
	 * Wraps the supplied html with html and body tags.
	 */
	public static String wrapWithHtmlBody(String html) {
		// A null html becomes the text "null" inside the body, by Java string concatenation.
		return "<html><body>" + html + "</body></html>";
	}
}
