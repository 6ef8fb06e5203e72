/*
 * Checks TextSearch's case-insensitive helpers, which take the searched-for text first and the
 * text to search second: indexOfIgnoreCase returns the first match position or -1, and
 * startsWithIgnoreCase tests a prefix, also with texts thousands of characters long.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TextSearchTest
{
    @Test
    void indexOfIgnoreCase()
    {
        // The leading "ERR" is too short to match, so the first full match is "ERROR" at index 4.
        assertEquals(4, TextSearch.indexOfIgnoreCase("error", "ERR ERROR error"));
        // The needle's case does not matter either: "WaRn" matches the "warn" of "warning", which
        // starts at index 6.
        assertEquals(6, TextSearch.indexOfIgnoreCase("WaRn", "a eww warning"));
        assertEquals(-1, TextSearch.indexOfIgnoreCase("fatal", "all is fine, fata"));
        // An empty needle matches at 0, while a non-empty needle in empty text gives -1.
        assertEquals(0, TextSearch.indexOfIgnoreCase("", "text"));
        assertEquals(-1, TextSearch.indexOfIgnoreCase("x", ""));
    }

    @Test
    void startsWithIgnoreCase()
    {
        assertTrue(TextSearch.startsWithIgnoreCase("INFO", "info: started"));
        assertTrue(TextSearch.startsWithIgnoreCase("", "info"));
        assertFalse(TextSearch.startsWithIgnoreCase("debug", "info: debug"));
        // A prefix longer than the text is never a match.
        assertFalse(TextSearch.startsWithIgnoreCase("information", "info"));
    }

    @Test
    void textLongerThanTheThreadLocalBuffers()
    {
        final String haystack = "a".repeat(10000)+"NeEdLe"+"b".repeat(3000);
        final String needle = "A".repeat(5000)+"needle";
        // The needle's 5000 'A's match the last 5000 of the 10000 'a's, so the match starts at
        // 10000-5000 = 5000.
        assertEquals(5000, TextSearch.indexOfIgnoreCase(needle, haystack));
        assertEquals(-1, TextSearch.indexOfIgnoreCase(needle+"c", haystack));
        assertTrue(TextSearch.startsWithIgnoreCase("A".repeat(9000), haystack));
        assertFalse(TextSearch.startsWithIgnoreCase(haystack+"!", haystack));
        //A short search after the long ones still uses the enlarged buffers correctly.
        assertEquals(2, TextSearch.indexOfIgnoreCase("C", "abcd"));
    }
}
