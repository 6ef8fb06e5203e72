package unnamed;

/**
 * {@link ThreadLocal} implementation used internally by
 * {@link TextSearch} methods, to allow reusing needle
 * buffers across method invocations.
 */
final class NeedleBufferLocal extends ThreadLocal<char[]>
{
    /**
     * Initializes the value of the needle buffer.
     * <P>
     * {@inheritDoc}
     */
    @Override
    protected final char[] initialValue()
    {   return new char[4096];
    }
}
