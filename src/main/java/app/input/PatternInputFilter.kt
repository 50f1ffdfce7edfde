package app.input

import android.text.InputFilter
import java.util.regex.Pattern

/** Input filters that keep only the typed characters a pattern accepts. */
object PatternInputFilter {

    /** Drops each typed character that the pattern does not match on its own. */
    @JvmStatic
    fun createFilter(pattern: Pattern): InputFilter = InputFilter { source, start, end, _, _, _ ->
        val kept = StringBuilder()
        for (i in start until end) {
            val c = source[i]
            if (pattern.matcher(c.toString()).matches()) kept.append(c)
        }
        if (kept.length == end - start) null else kept
    }
}
