/*
 * Checks that P2PThreadManager runs tasks given through executeTask, submit and submitDelay, and
 * that a null task runs nothing. A latch waits up to five seconds for four completions. The
 * recorded times show that the delayed tasks ran no earlier than asked.
 */
package com.milavia.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class P2PThreadManagerTest {

    @Test
    public void runsEachTaskTheDelayedOnesAfterTheirDelay() throws Exception {
        P2PThreadManager pool = P2PThreadManager.getInstance();
        List<String> ran = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(4);
        long start = System.nanoTime();
        long[] at = new long[2];
        // The argument passed to the FunTask constructor comes back from getObj inside
        // executeTask.
        pool.executeTask(new FunTask("a") {
            @Override
            public void executeTask() {
                ran.add((String) getObj());
                done.countDown();
            }
        });
        pool.submit(() -> { ran.add("b"); done.countDown(); });
        pool.submitDelay(() -> { at[0] = System.nanoTime() - start; done.countDown(); }, 200);
        // The asserts treat submit's second argument as seconds, at least 1 second here.
        // submitDelay's 200 is treated as milliseconds.
        pool.submit(() -> { at[1] = System.nanoTime() - start; done.countDown(); }, 1);
        // A null task adds nothing, so ran ends with only a and b.
        pool.executeTask(null);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ran.containsAll(List.of("a", "b")));
        assertEquals(2, ran.size());
        assertTrue(at[0] >= TimeUnit.MILLISECONDS.toNanos(200));
        assertTrue(at[1] >= TimeUnit.SECONDS.toNanos(1));
    }
}
