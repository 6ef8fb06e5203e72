package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
}
