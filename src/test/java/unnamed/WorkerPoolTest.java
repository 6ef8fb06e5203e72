/*
 * Submits work through WorkerPool's shared executor. One task reports the name of its thread, and
 * a batch two larger than getMaxThreads must finish, so tasks beyond the thread limit still run.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class WorkerPoolTest
{
    @Test
    void submittedTaskRunsOnANamedPoolThread() throws Exception
    {
        final String name = WorkerPool.getInstance().getExecutor()
            .submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS);
        assertTrue(name.matches("LogMX_pool-\\d+-thread-\\d+"), name);
    }

    @Test
    void moreTasksThanThreadsAllRun() throws Exception
    {
        final int tasks = WorkerPool.getInstance().getMaxThreads()+2;
        // Every task blocks on this latch until all are submitted, so more tasks than threads are
        // pending at once. The 10-second timeouts turn a stall into a failure instead of a hang.
        final CountDownLatch submitted = new CountDownLatch(1);
        final List<Future<?>> results = new ArrayList<>();
        for (int i = 0; i < tasks; i++)
        {   results.add(WorkerPool.getInstance().getExecutor().submit(() -> submitted.await(10, TimeUnit.SECONDS)));
        }
        submitted.countDown();
        for (Future<?> result : results) result.get(10, TimeUnit.SECONDS);
    }
}
