package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton handling the application thread pool. Application
 * code should submit all thread creations and invocation to this thread pool,
 * instead of creating threads manually (unless there is a specific case that must avoid thread 
 * pools).
 * <P>
 * Idle threads in the thread pool are automatically terminated after
 * a keep-alive delay. This provisionning algorithm is implemented
 * by the '{@link ThreadPoolExecutor}'.
 * <P>
 * Threads are created using a custom {@link NamedThreadFactory}.
 * <P>
 * Application code should retrieve the {@link WorkerPool} instance
 * and submit tasks using the following code:
 * <code><pre>
 *   Future&lt;Void&gt; = WorkerPool.getInstance().{@link #getExecutor()}().submit(task);
 * </pre></code>
 */
public final class WorkerPool
{
    private static  WorkerPool instance = null;

    /*
     * Private constructor. Use "WorkerPool.getInstance" to get
     * an existing instance.
     */
    private WorkerPool()
    {   this.lastCpuCheck = -1;
        this.cachedThreadLimit = 1;
        this.executor = new ThreadPoolExecutor
                            (   this.getMaxThreads(),
                                this.getMaxThreads(),
                                2*60,
                                TimeUnit.SECONDS,
                                new LinkedBlockingQueue<Runnable>(),
                                new NamedThreadFactory());
        ((ThreadPoolExecutor)this.executor).allowCoreThreadTimeOut(true);
    }

    /*
     * Time of the last check of the number of available CPUs.
     */
    private long lastCpuCheck;

    /*
     * Cached number of available CPUs.
     */
    private int cachedThreadLimit;

    /** Returns the global parser thread pool. */
    public static synchronized WorkerPool getInstance()
    {   if (instance == null) instance = new WorkerPool();
        return instance;
    }

    /** Returns the maximum number of threads in the
     * parser thread pool, usually equal to max number
     * of CPUs on the machine. */
    public final int getMaxThreads()
    {
        final long now = System.currentTimeMillis();
        if ((now - this.lastCpuCheck) > 60*1000)
        {   this.cachedThreadLimit = Math.max(1, Runtime.getRuntime().availableProcessors());
            this.lastCpuCheck = now;
        }
        return this.cachedThreadLimit;
    }

    /**
     * {@link ExecutorService} implementation to which tasks can be
     * submitted. LogMX then executes the tasks using all available CPUs
     * on the machine, when possible.
     * @return The application {@link ExecutorService} instance.
     * @see #getInstance()
     * @see java.util.concurrent.Executor#execute(Runnable)
     * @see java.util.concurrent.ExecutorService#submit(Runnable)
     */
    public final ExecutorService getExecutor()
    {   return this.executor;
    }

    /*
     * Thread pool executor used when parsing content.
     */
    private final ExecutorService executor;
}
