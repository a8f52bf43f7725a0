/*
 * Tests LocaleParser.parse. A language alone, or a language joined to a region by a hyphen or an
 * underscore, becomes a Locale; the region may be lowercase or numeric. Empty, null, a whole word,
 * three parts and a trailing separator each give null.
 */
package u3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.util.Locale;

public class LocaleParserTest {

    @Test
    public void readsLanguageAndRegionCodes() {
        assertEquals(new Locale("de"), LocaleParser.parse("de"));
        assertEquals(new Locale("pt", "BR"), LocaleParser.parse("pt-br"));
        assertEquals(new Locale("es", "419"), LocaleParser.parse("es_419"));
    }

    @Test
    public void givesNullForWhatIsNoCode() {
        assertNull(LocaleParser.parse(""));
        assertNull(LocaleParser.parse(null));
        assertNull(LocaleParser.parse("english"));
        assertNull(LocaleParser.parse("en_US_x"));
        assertNull(LocaleParser.parse("en-"));
    }
}
