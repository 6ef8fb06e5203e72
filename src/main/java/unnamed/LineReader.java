package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Allows to read input stream line by line
 * from any kind of {@link Reader} instance.
 * <P>
 * This class is equivalent to {@link BufferedReader},
 * with extra support for detecting all possible end of lines
 * among the system independent end of lines sequences:
 * \n, \r, \n\r and \r\n.
 * <P>
 * The {@link LineReader} behavior is more reliable than using {@link BufferedReader}
 * in the following situations:
 * <UL>
 *   <LI>the text file contains end of lines pattern of a different OS than
 *   what the OS the application is currently running,
 *   <LI>the text file contains multiple end of lines patterns (some \n, some \r...),
 *   <LI>the text file does not end with any end of line symbol.
 * </UL>
 * With {@link BufferedReader}, the above situations usually
 * result in one of the following issues:
 * <UL>
 *   <LI>a single line may be reported as several lines by {@link BufferedReader},
 *   <LI>serveral lines may be reported as a single line,
 *   <LI>a {@link LineNumberReader} will be unable to report the real line numbers.
 * </UL>
 * <P>
 * This class is <I>not</I> thread-safe.
 */
public final class LineReader
{
    private char[] buffer;
    private int pos;
    private int limit;
    
    private final int bufferSize;
    private final Reader reader;
    private long totalRead = 0;
    private boolean endOfStream = false;

    /**
     * Builds a {@link LineReader} from an existing {@link Reader}
     * instance, with a possibly initial read position.
     * @param reader The reader to read lines from.
     * @param bufferSize The desired buffer size, in number of characters
     * (currently ignored: a fixed buffer size is used).
     * @param totalRead The number of characters already read from the reader stream
     * before it is handled by this {@link LineReader} instance. The instance will
     * then track the real read position from the stream (see {@link #getPosition()}
     * method).
     */
    public LineReader(Reader reader, int bufferSize, long totalRead)
    {
        this.reader = reader;
        this.bufferSize = 16 * 1024; //Fixed buffer size, the "bufferSize" parameter is ignored.
        this.buffer = new char[this.bufferSize];
        this.pos = 0;
        this.limit = 0;
        this.totalRead = totalRead;
    }

    private final int readChar() throws IOException
    {
        if (this.pos >= this.limit)
        {   //Buffer fully read: filling it with new data.
            final int read;
            if ((read=this.reader.read(buffer, 0, this.bufferSize)) >= 0)
            {   //Reset buffer position and track number of read characters.
                this.totalRead += read;  //Track total number of characters read from the stream.
                this.limit = read;  //Update data read in the buffer.
                this.pos = 0;  //Reset position in the buffer.
            }
            if (read < 0) return -1;
        }
        return (this.limit == 0) ? -1 : buffer[pos++];
    }

    /**
     * Returns the current position in the stream, in number
     * of characters read from the input stream.
     * @return The current position in the stream. 
     */
    public final long getPosition()
    {
        return this.totalRead - this.limit + pos;
    }

    /**
     * Read the next line: unlike {@link BufferedReader}, this
     * method handles end of lines patterns mixed
     * with respect to OS compatibilty. Supported
     * end of lines combinations are:
     * \n, \r, \n\r et \r\n.
     * <P>
     * Compared to {@link BufferedReader}, LineReader
     * gives much more accurate results in the following cases:
     * <UL>
     * <LI>Text files contains end of lines formatted for
     * a different OS than the current OS.
     * <LI>Text files contains several end of lines combinations (mixed,
     * at the same time, some lines as \n, some as \r...).
     * <LI>Text files that end with an alone end of line character ('\r' or '\n').
     * </UL>
     * In these cases, {@link BufferedReader} usually fails to report
     * the real number of lines (it either merges several lines together
     * or splits a single line in several lines), especially when using together
     * with a {@link LineNumberReader}.
     * <P> 
     * @return The read line, or <I>null</I> if no more lines are available.
     * @throws IOException In case of I/O error while reading the input stream.
     */
    public final String readLine() throws IOException
    {
        int c;
        final StringBuilder line = new StringBuilder(80);
        this.endOfStream = false;
        while (((c=this.readChar()) != '\r') && (c != '\n'))
        {
            if (c == -1)
            {
                this.endOfStream = true;
                break;
            }
            line.append((char)c);
        }
        if (c != -1)
        {   //Consume the second character of a "\r\n" or "\n\r" pair, push back anything else.
            final int next = this.readChar();
            if ((((next != '\r') && (next != '\n')) || (next == c)) && (next != -1))
            {
                --this.pos;
            }
        }
        return (this.endOfStream && (line.length() == 0)) ? null : line.toString();
    }

    /**
     * Closes the {@link LineReader} and the reader instance that
     * is internally read from.
     * @throws IOException in case of error while closing the input stream. 
     */
    public final void close() throws IOException
    {
        this.reader.close();
    }

    /**
     * Returns <I>true</I> if no more line can be read from
     * the stream. If <I>false</I> is returned, it is possible
     * that the next line is read from the stream without blocking
     * (however a read may still block if the underlying reader
     * is reading data from a stream such as the network).
     * @return <I>true</I> if no more lines are available in the stream.
     */
    public final boolean isEndOfStream()
    {
        return this.endOfStream;
    }
}
