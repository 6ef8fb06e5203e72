package unnamed;

/**
 * {@link ThreadLocal} implementation used internally by
 * {@link TextSearch} methods, to allow reusing haystack char buffers
 * across different method calls.
 */
final class HaystackBufferLocal extends ThreadLocal<char[]>
{
    /**
     * Initializes the value of haystack char buffer.
     * Characters are then added to this buffer
     * using {@link TextSearch}.
     * <P>
     * {@inheritDoc}
     */
    @Override
    protected final char[] initialValue()
    {   return new char[4*1024];  //Initial 4k: the array is resized as needed, if the string is bigger.
    }
}
