/*
 * Exercises three small utilities: LruCache eviction and its error cases, HybridLock as an
 * in-process read/write lock and as a lock shared by name between instances, and IntStack growth,
 * pop order and clear.
 */
package CalroZa;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import org.junit.jupiter.api.Test;

class LruCacheLockStackTest {

    @Test
    void lruCacheEvictsLeastRecentlyUsed() throws Exception {
        LruCache<String, Integer> c = new LruCache<String, Integer>(2);
        c.put("a", 1);
        c.put("b", 2);
        // Reading a makes it the most recent, so adding c at capacity 2 evicts b, the least
        // recently used key.
        assertEquals(1, c.get("a"));
        c.put("c", 3);
        assertFalse(c.containsKey("b"));
        // Putting a again only replaces its value, so nothing is added and c stays.
        c.put("a", 4);
        assertTrue(c.containsKey("c"));
        Integer[] out = new Integer[1];
        assertTrue(c.tryGet("a", out));
        assertEquals(4, out[0]);
        // A miss returns false and leaves the out slot holding its earlier value 4.
        assertFalse(c.tryGet("b", out));
        assertEquals(4, out[0]);
    }

    @Test
    void lruCacheErrors() {
        LruCache<String, Integer> c = new LruCache<String, Integer>();
        // A missing key makes get throw ApiException with the message Invalid key. tryGet throws
        // as well when the out array is empty or null.
        assertEquals("Invalid key.", assertThrows(ApiException.class, () -> c.get("x")).getMessage());
        assertThrows(ApiException.class, () -> c.tryGet("x", new Integer[0]));
        assertThrows(ApiException.class, () -> c.tryGet("x", null));
    }

    @Test
    void inMemoryLockWriteWaitsForReaders() throws Exception {
        HybridLock lock = new HybridLock();
        lock.lockRead();
        lock.lockRead();
        // The writer runs on another thread and has to wait while the two read holds remain.
        CompletableFuture<Void> writer = CompletableFuture.runAsync(() -> {
            try {
                lock.lockWrite();
                lock.unlockWrite();
            } catch (ApiException e) {
                throw new RuntimeException(e);
            }
        });
        // The writer is still blocked after 100 ms. It can finish only after both unlockRead
        // calls.
        assertThrows(TimeoutException.class, () -> writer.get(100, TimeUnit.MILLISECONDS));
        lock.unlockRead();
        lock.unlockRead();
        writer.get(5, TimeUnit.SECONDS);
        assertNull(lock.getError());
        // With no write held, unlockWrite throws IllegalMonitorStateException.
        assertThrows(IllegalMonitorStateException.class, lock::unlockWrite);
    }

    @Test
    void namedSemaphoreSharedByNameAndTimesOut() throws Exception {
        // A name unique to this run keeps the named lock from clashing with locks left by other
        // runs.
        String name = "h1-" + System.nanoTime();
        HybridLock a = new HybridLock(1, name);
        HybridLock b = new HybridLock(1, name);
        a.lockWrite();
        // a and b share a name, so a's write hold makes b's timed read fail. The same exception is
        // stored as b's error, while a's error stays null.
        ApiException e = assertThrows(ApiException.class, () -> b.lockReadWithin(50));
        assertSame(e, b.getError());
        assertNull(a.getError());
        a.unlockWrite();
        b.lockRead();
        a.lockRead();
        // Read holds through either instance block a's timed write until both are released.
        assertThrows(ApiException.class, () -> a.lockWriteWithin(50));
        b.unlockRead();
        a.unlockRead();
        a.lockWriteWithin(50);
        // A different name gives a separate lock, so its write succeeds while a still holds its
        // own.
        new HybridLock(1, name + "x").lockWriteWithin(50);
    }

    @Test
    void intStackPastFirstGrowth() {
        IntStack s = new IntStack();
        // Twenty pushes go past the first growth of the stack and must still pop back 19 down to
        // 0.
        for (int i = 0; i < 20; i++) {
            s.push(i);
        }
        assertEquals(20, s.depth());
        assertEquals(19, s.peek());
        for (int i = 19; i >= 0; i--) {
            assertEquals(i, s.pop());
        }
        assertEquals(0, s.depth());
        s.push(5);
        s.clear();
        assertEquals(0, s.depth());
        s.push(7);
        assertEquals(7, s.peek());
        assertEquals(1, s.depth());
    }
}
