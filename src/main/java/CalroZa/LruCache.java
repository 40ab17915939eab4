package CalroZa;

import java.util.Vector;

/**
 * Implements a LRU cache.
 *
 */
public class LruCache<K, V>
{

    private int capacity;

    /**
     * Parallel vectors: index 0 holds the most recently used entry and the last index the least
     * recently used. Every access locks keys, and that lock also guards values.
     */
    private Vector<K> keys;
    private Vector<V> values;

    /**
     * Default constructor, initializes this LRU cache to hold a default of 20 entries. If the cache is full, then adding
     * a new item will override the least recently used item.
     *
     */
    public LruCache()
    {
        this(20);
    }

    /**
     * Constuctor that initializes this LRU cache to hold a given number of entries.
     *
     * @param capacity    The number of entries in this LRU cache.
     */
    public LruCache(int capacity)
    {
        this.capacity = capacity;
        keys = new Vector<K>(capacity);
        values = new Vector<V>(capacity);
    }

    /**
     * Checks the existence of an entry for the given key
     *
     * @param key    The key to check for.
     */
    public boolean containsKey(K key)
    {
        boolean result = false;

        synchronized(keys)
        {
            result = keys.contains(key);
        }

        return result;
    }

    /**
     * Looks up and returns an object based on the specified key.
     *
     * @param key    The key to search for.
     * @return    Retrieved value.
     * @throws ApiException    Thrown if the key is not in the cache.
     *
     */
    public V get(K key)
        throws ApiException {
        V retval;

        synchronized(keys)
        {
            // Lookup is a linear equals scan, so each call costs time in proportion to the number
            // of entries.
            int index = keys.indexOf(key);

            if(index < 0)
                throw new ApiException("LRUCache", "Invalid key.");

            // A read moves the entry to the front. So get changes the order and needs the same
            // lock as put.
            retval = values.get(index);

            // Push this value up to the top by removing and inserting.
            keys.remove(index);
            values.remove(index);

            keys.insertElementAt(key, 0);
            values.insertElementAt(retval, 0);
        }

        return retval;
    }

    /**
     * Adds the given data with the given key. If the cache is full, the least recently used entry is purged to make room
     * for the new data.
     *
     * @param key    The key to set.
     * @param data    The data associated with the key.
     */
    public void put(
            K key,
            V data)
    {
        synchronized(keys)
        {
            // If key is already in the cache then it will move up to the top, else it will be added.
            int index = keys.indexOf(key);

            // An existing key is replaced and moved to the front without any eviction. Only a new
            // key at full capacity drops the last entry.
            if(index >= 0)
            {
                // Remove previous entry unconditionally.
                keys.remove(index);
                values.remove(index);
            }
            else if(keys.size() == capacity)
            {
                // At capacity, remove bottom item.
                keys.remove(keys.size() - 1);
                values.remove(values.size() - 1);
            }

            keys.insertElementAt(key, 0);
            values.insertElementAt(data, 0);
        }
    }

    /**
     * Attempts to retrieve the entry at the given key. If the key doesn't exist then it returns false and the passed in
     * object is untouched. If the key does exist then its data is placed in the index 0 of data then it returns true.
     *
     * @param key    The key to search for.
     * @param data    The return object, should be at least 1 object big. The value corresponding to the key will
     * 					be placed in index 0 of data if found.
     * @return    True if the key was found false if not.
     */
    public boolean tryGet(
            K key,
            V[] data)
        throws ApiException
    {
        // The output array is checked first, so a null or empty array throws even when the key is
        // absent.
        if((data != null) &&
           (data.length >= 1))
        {
            boolean result = containsKey(key);

            if(result)
                synchronized(keys)
                {
                    // Must verify again in the event a key has been removed between these two statements.
                    result = containsKey(key);

                    // The lock is reentrant, so the nested containsKey and get take the same
                    // monitor again without blocking.
                    if(result)
                        data[0] = get(key);
                }

            return result;
        }

        throw new ApiException("LRUCache", "No space to return value.");
    }

}
