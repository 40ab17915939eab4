/*
 * Gives every instance built with the same name one shared fair semaphore, so separate callers in
 * the process contend for the same read and write locks. Each acquire waits at most the given
 * milliseconds, and the caller pairs it with the release of the same kind.
 */
package CalroZa;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Read/write semaphore shared by name within the process: a reader takes one permit, a writer all
 * of them. An acquire that times out fails with an ApiException, which is kept for getError.
 */
class ResourceSemaphore {
    private static final int PERMITS = 1024;
    private static final ConcurrentHashMap<String, Semaphore> NAMED = new ConcurrentHashMap<String, Semaphore>();

    private final String name;
    private final Semaphore semaphore;
    private ApiException error;

    public ResourceSemaphore(String name) {
        this.name = name;
        // computeIfAbsent makes the first instance for a name create its semaphore and every later
        // one reuse it; fairness keeps a waiting writer from being passed by readers that come
        // later.
        semaphore = NAMED.computeIfAbsent(name, n -> new Semaphore(PERMITS, true));
    }

    public void acquireRead(int timeoutMillis) throws ApiException {
        acquire(1, timeoutMillis, "read");
    }

    public void releaseRead() throws ApiException {
        semaphore.release(1);
    }

    public void acquireWrite(int timeoutMillis) throws ApiException {
        acquire(PERMITS, timeoutMillis, "write");
    }

    public void releaseWrite() throws ApiException {
        semaphore.release(PERMITS);
    }

    public ApiException getError() {
        return error;
    }

    private void acquire(int permits, int timeoutMillis, String kind) throws ApiException {
        boolean acquired = false;
        try {
            acquired = semaphore.tryAcquire(permits, timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored and acquired stays false, so an interrupted wait
            // fails like a timeout.
            Thread.currentThread().interrupt();
        }
        if (!acquired) {
            error = new ApiException("Semaphore", "Could not acquire the " + kind + " lock on " + name + " within " + timeoutMillis + " ms.");
            throw error;
        }
    }
}
