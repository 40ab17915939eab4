package CalroZa;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Hybrid locking class for controlling read-write access to a resource
 */
public class HybridLock {

    private int mode;
    private ResourceSemaphore semaphore;
    private Lock readLock = null;
    private Lock writeLock = null;

    /**
     * Create a read-write lock object, in-memory only
     */
    public HybridLock() {
        this(0, null);
    }

    /**
     * Create a read-write lock object, with the chosen mode
     * 
     * @param mode  1=named semaphore, otherwise in-memory only
     * @param semaphoreName  The semaphore name or null depending upon the mode
     */
    public HybridLock(int mode, String semaphoreName) {
        this.mode = mode;
        // Mode 1 uses a named semaphore; any other mode uses an in-process ReentrantReadWriteLock,
        // and the name is ignored.
        if (this.mode == 1) {
            // Use the named semaphore
            semaphore = new ResourceSemaphore(semaphoreName);
        } else {
            // In process lock objects from java.util.concurrent
            ReadWriteLock rw = new ReentrantReadWriteLock();
            readLock = rw.readLock();
            writeLock = rw.writeLock();
        }
    }

    /**
     * Acquire a read lock (blocks only if a write lock is held)
     * 
     * @throws ApiException  Thrown if we fail to acquire the lock within 1000 ms (semaphore mode)
     */
    public void lockRead() throws ApiException {
        // The 1000 ms limit applies only in semaphore mode.
        lockReadWithin(1000);
    }

    /**
     * Acquire a read lock (blocks only if a write lock is held)
     * 
     * @param timeoutMillis  Timeout in milliseconds (see mode)
     * @throws ApiException  Thrown if we fail to acquire the  lock
     */
    public void lockReadWithin(int timeoutMillis) throws ApiException {
        if (mode == 1) {
            semaphore.acquireRead(timeoutMillis);
        } else {
            // In-memory mode ignores the timeout and blocks until the lock is free.
            readLock.lock();
        }
    }

    /**
     * Release a read lock
     * 
     * @throws ApiException  Thrown if we fail to release the lock
     */
    public void unlockRead() throws ApiException {
        if(mode == 1) {
            semaphore.releaseRead();
        }else {
            // In-memory mode requires each unlock to match an earlier lock. A thread that does not
            // hold the write lock gets IllegalMonitorStateException from unlockWrite.
            readLock.unlock();
        }
    }
    
    /**
     * Acquire an exclusive write lock (blocks until all locks are released)
     * 
     * @throws ApiException  Thrown if we fail to acquire the lock within 1000 ms (semaphore mode)
     */
    public void lockWrite() throws ApiException {
        lockWriteWithin(1000);
    }

    /**
     * Acquire an exclusive write lock (blocks until all locks are released)
     * 
     * @param timeoutMillis  Timeout in milliseconds (See mode)
     * @throws ApiException  Thrown if we fail to acquire the lock
     */
    public void lockWriteWithin(int timeoutMillis) throws ApiException {
        if (mode == 1) {
            semaphore.acquireWrite(timeoutMillis);
        } else {
            // The in-memory write lock cannot be taken while the same thread holds the read lock,
            // so a thread cannot upgrade its own read lock.
            writeLock.lock();
        }
    }

    /**
     * Release an exclusive write lock
     * 
     * @throws ApiException  Thrown if we fail to release the lock
     */
    public void unlockWrite() throws ApiException {
        if(mode == 1) {
            semaphore.releaseWrite();
        } else {
            writeLock.unlock();
        }
    }

    /**
     * Access any error we may have found in the lock or null if no problems.
     * 
     * @return ApiException
     */
    public ApiException getError() {
        ApiException result = null;
        // In-memory mode always returns null here.
        if (mode == 1 && semaphore != null) {
            result = semaphore.getError();
        }
        return result;
    }
}
