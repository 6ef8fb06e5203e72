package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Handles creation of threads within a
 * thread pool, setting meaningful names on these threads.
 * <P>
 * It gives more detailed thread names than
 * the default thread names "pool-{POOL_NUMBER}-thread-{THREAD_NUMBER}".
 */
final class NamedThreadFactory implements ThreadFactory
{
    private static AtomicInteger poolCount = new AtomicInteger(1);
    private ThreadGroup group;
    private AtomicInteger threadCount = new AtomicInteger(1);
    private String namePrefix;

    /**
     * Creates a new pool of {@link Thread} instances.
     */
    NamedThreadFactory()
    {
        final SecurityManager sm = System.getSecurityManager();
        this.group = (sm != null) ? sm.getThreadGroup() : Thread.currentThread().getThreadGroup();
        this.namePrefix = "LogMX_pool-"+poolCount.getAndIncrement()+"-thread-";
    }

    /**
     * Creates a new thread in the thread pool, with a
     * custom name.
     * <P>
     * {@inheritDoc}
     */
    @Override
    public final Thread newThread(Runnable r)
    {
        final Thread t = new Thread(this.group, r,  this.namePrefix+this.threadCount.getAndIncrement(), 0);
        if (t.isDaemon()) t.setDaemon(false);
        if (t.getPriority() != Thread.NORM_PRIORITY) t.setPriority(Thread.NORM_PRIORITY);
        return t;
    }
}
