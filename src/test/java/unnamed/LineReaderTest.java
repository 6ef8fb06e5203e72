/*
 * Tests LineReader, built from a StringReader and two numbers; the position test shows that the
 * last number is the starting value of getPosition. The tests expect each of "\n", "\r", "\r\n"
 * and "\n\r" to end one line. A final line needs no end of line, and empty input gives no lines.
 * The position counts every character read, ends of line included, even across lines longer than
 * the reader's buffer.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class LineReaderTest
{
    /**
     * Collects lines until readLine returns null.
     */
    private static List<String> lines(final String text) throws IOException
    {
        final LineReader reader = new LineReader(new StringReader(text), 0, 0);
        final List<String> lines = new ArrayList<>();
        for (String line; (line = reader.readLine()) != null;)
        {   lines.add(line);
        }
        return lines;
    }

    @Test
    void eachEndOfLineSequence() throws IOException
    {
        assertEquals(List.of("a", "b"), lines("a\nb\n"));
        assertEquals(List.of("a", "b"), lines("a\rb\r"));
        assertEquals(List.of("a", "b"), lines("a\r\nb\r\n"));
        // "\n\r" counts as one end of line, so no empty line appears between "a" and "b".
        assertEquals(List.of("a", "b"), lines("a\n\rb\n\r"));
        // "\n\n" and "\r\r" each give an empty line, since two equal characters are two ends of
        // line.
        assertEquals(List.of("a", "", "b", "c", "d", "", "e"), lines("a\n\nb\r\nc\rd\r\re"));
        assertEquals(List.of(), lines(""));
    }

    @Test
    void lastLineWithoutEndOfLineAndEndOfStream() throws IOException
    {
        final LineReader reader = new LineReader(new StringReader("first\r\nlast"), 0, 0);
        assertEquals("first", reader.readLine());
        assertFalse(reader.isEndOfStream());
        assertEquals("last", reader.readLine());
        assertTrue(reader.isEndOfStream());
        assertNull(reader.readLine());
    }

    @Test
    void positionCountsCharactersReadAndTheStartOffset() throws IOException
    {
        final LineReader reader = new LineReader(new StringReader("ab\r\ncd\nef"), 0, 100);
        assertEquals(100, reader.getPosition());
        reader.readLine();
        // "ab\r\n" is four characters, so 100 becomes 104; "cd\n" then adds three, giving 107.
        assertEquals(104, reader.getPosition());
        reader.readLine();
        assertEquals(107, reader.getPosition());
        //Lines longer than the internal buffer cross a refill.
        final String longLine = "x".repeat(40000);
        final LineReader longReader = new LineReader(new StringReader(longLine+"\n"+longLine), 0, 0);
        assertEquals(longLine, longReader.readLine());
        // The 40000 x's plus the "\n" give 40001.
        assertEquals(40001, longReader.getPosition());
        assertEquals(longLine, longReader.readLine());
    }
}
