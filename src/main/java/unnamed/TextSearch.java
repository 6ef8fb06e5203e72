package unnamed;

/**
 * Various text searching algorithms that reuse {@link ThreadLocal}
 * memory instances instead of allocating new buffers for each call.
 */
public abstract class TextSearch
{
    private final static ThreadLocal<char[]> NEEDLE_BUFFER = new NeedleBufferLocal();
    private final static ThreadLocal<char[]> HAYSTACK_BUFFER = new HaystackBufferLocal();

    /** Returns the index within a string of the first occurrence of the specified
     * <t>needle</t> substring, ignoring case.
     * 
     * This "indexOfIgnoreCase" method reuses {@link ThreadLocal} buffers
     * to store the string parameters ("needle" and "haystack"),
     * instead of creating a new char buffer on the heap for each invocation of the method.
     * Also, this method does not create a lowercase copy
     * of the <t>haystack</t> string each time it is executed.
     * @param needle The substring to find in the <t>haystack</t>.
     * @param haystack The string where to search the <t>needle</t>.
     * @return Returns the position in the <t>haystack</t> string of the
     * first occurrence of the <t>needle</t>.
     * If <t>needle</t> is not found, -1  is returned.
     */
    public final static int indexOfIgnoreCase(final String needle, final String haystack)
    {
        final int needleLength = needle.length();
        final int haystackLength = haystack.length();
        if (needleLength == 0) return 0;
        if (haystackLength == 0) return -1;
        char[] needleBuffer;
        char[] haystackBuffer;
        if ((needleBuffer=NEEDLE_BUFFER.get()).length <= needleLength)
        {   //Reallocate a bigger needle buffer: with a 50% margin to reallocate
            //even less.
            needleBuffer = new char[(int)(1.5*needleLength)];
            NEEDLE_BUFFER.set(needleBuffer);
        }
        needle.getChars(0, needleLength, needleBuffer, 0);
        if ((haystackBuffer=HAYSTACK_BUFFER.get()).length <= haystackLength)
        {
            haystackBuffer = new char[(int)(1.5*haystackLength)];
            HAYSTACK_BUFFER.set(haystackBuffer);
        }
        haystack.getChars(0, haystackLength, haystackBuffer, 0);
        final char firstNeedleLetter = needleBuffer[0];
        final char firstLowerNeedleLetter = Character.toLowerCase(firstNeedleLetter);
        final int max = (haystackLength - needleLength);
    
        for (int haystack_fromIndex=0; haystack_fromIndex<=max; ++haystack_fromIndex)
        {
            /* Look for first character. */
            char haystackLetter = haystackBuffer[haystack_fromIndex];
            if ((haystackLetter != firstNeedleLetter) && (Character.toLowerCase(haystackLetter) != firstLowerNeedleLetter))
            {
                while (++haystack_fromIndex <= max)
                {   haystackLetter = haystackBuffer[haystack_fromIndex];
                    if ((haystackLetter == firstNeedleLetter) || (Character.toLowerCase(haystackLetter) == firstLowerNeedleLetter))
                    {   break;
                    }
                }
            }
    
            /* Found first character, now look at the rest of needle. */
            if (haystack_fromIndex <= max)
            {
                int haystack_pos = haystack_fromIndex + 1;
                int haystack_endIndex = haystack_pos + needleLength - 1;
                int needle_pos = 1;
                while ((haystack_pos < haystack_endIndex) && ((haystackBuffer[haystack_pos] == needleBuffer[needle_pos])
                                || (Character.toLowerCase(haystackBuffer[haystack_pos]) == Character.toLowerCase(needleBuffer[needle_pos]))))
                {   ++haystack_pos;
                    ++needle_pos;
                }
                if (haystack_pos == haystack_endIndex)
                {
                    return haystack_fromIndex;
                }
            }
        }
    
        return -1;
    }

    /**
     * Returns <I>true</I> if the searched <I>prefix</I> parameter
     * is found at the beginning of the <I>text</I>
     * parameter, ignoring case. This equivalent to writing:
     * <code><pre>
     * text.toLowerCase().startsWith(prefix.toLowerCase())
     * </pre></code>
     * but uses some thread-local caching buffers.
     * @param prefix The prefix to search at the beginning
     * of the <I>text</I> parameter.
     * @param text The text to search the <I>prefix</I> in.
     * @return <I>true</I> if the <I>prefix</I> parameter
     * is found at the beginning of the <I>text</I> parameter,
     * <I>false</I> otherwise.
     */
    public static boolean startsWithIgnoreCase(final String prefix, final String text)
    {
        int prefixLen = prefix.length();
        final int textLen = text.length();
        if (prefixLen > textLen) return false;
        char[] textBuffer;
        char[] prefixBuffer;
        if ((textBuffer=NEEDLE_BUFFER.get()).length <= textLen)
        {
            textBuffer = new char[(int)(1.5*textLen)];
            NEEDLE_BUFFER.set(textBuffer);
        }
        text.getChars(0, textLen, textBuffer, 0);
        if ((prefixBuffer=HAYSTACK_BUFFER.get()).length <= prefixLen)
        {
            prefixBuffer = new char[(int)(1.5*prefixLen)];
            HAYSTACK_BUFFER.set(prefixBuffer);
        }
        prefix.getChars(0, prefixLen, prefixBuffer, 0);

        char a, b;
        int textPos = 0;
        int prefixPos = 0;
        while (--prefixLen >= 0)
        {
            a = textBuffer[textPos++];
            b = prefixBuffer[prefixPos++];
            if ((a != b) && (Character.toLowerCase(a) != Character.toLowerCase(b)))
            {
                return false;
            }
        }
        return true;
    }
}
