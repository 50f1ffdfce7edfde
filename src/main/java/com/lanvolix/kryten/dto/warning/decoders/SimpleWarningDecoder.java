/*
 * Turns a warning into one HTML document: the datum of each edition is appended in list order with
 * no separator, and the joined text goes to HtmlUtils to be wrapped in a body.
 */
package com.lanvolix.kryten.dto.warning.decoders;

import com.lanvolix.kryten.dto.warning.Warning;
import com.lanvolix.kryten.dto.warning.WarningEdition;
import com.lanvolix.kryten.dto.warning.WarningEditionDecoder;
import com.lanvolix.kryten.util.HtmlUtils;

import java.util.List;

public class SimpleWarningDecoder implements WarningEditionDecoder
{

    @Override
    public String decodeWarning(final Warning warning) {
        return HtmlUtils.wrapWithHtmlBody(getEditionText(warning));
    }

    private String getEditionText(final Warning warning) {
        final List<WarningEdition> editions = warning.getEditions();
        StringBuilder sb = new StringBuilder();

        // A warning with no editions yields an empty string, which is still passed on for
        // wrapping.
        for (WarningEdition warningEdition : editions) {
            sb.append(warningEdition.getDatum());
        }

        return sb.toString();
    }
}
