/*
 * Turns a stored code into a Locale from a 2 to 3 letter language, lowercased, and an optional
 * region of two letters or three digits, uppercased; the input is trimmed first.
 */
package u3;

import java.util.Locale;

/** Reads a stored language code such as "de", "pt_BR" or "pt-BR". */
public class LocaleParser {

    /** The locale for the code, or null when it is empty or not a language[_region] code. */
    public static Locale parse(String code) {
        if (code == null) {
            return null;
        }
        // Limit -1 keeps a trailing empty part, so de_ fails the region check instead of being
        // read as de.
        String[] parts = code.trim().split("[-_]", -1);
        if (parts.length > 2 || !parts[0].matches("[A-Za-z]{2,3}")) {
            return null;
        }
        String language = parts[0].toLowerCase(Locale.ROOT);
        if (parts.length == 1) {
            return new Locale(language);
        }
        if (!parts[1].matches("[A-Za-z]{2}|[0-9]{3}")) {
            return null;
        }
        return new Locale(language, parts[1].toUpperCase(Locale.ROOT));
    }
}
