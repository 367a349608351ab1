package com.zaltator.ets.third.greendao.identityscope;

/**
 * Common interface used by identity scopes. Identity scopes are responsible for keeping the in-memory object instances
 * ("entities") for the DAO data.
 */
public interface IdentityScope<K,T> {
    
    /** Gets the entities for the given key, or null if none. */
    T get(K key);
    
    /** Puts the given entity for the key. */ 
    void put(K key, T entity);

    /** Locks the scope for multiple operations. */
    void lock();
    
    /** Unlocks the scope after calling {@link #lock()}. */
    void unlock();

    /** get without lock*/
    T getNoLock(K key);
    
    /** put without lock*/
    void putNoLock(K key, T entity);

    /** Reserves room for additional entities. */
    void reserveRoom(int count);
    
    /** Removes the entity for the given key from the scope. */
    void remove(K key);

    /** Removes the entities for the given keys from the scope. */
    void remove(Iterable<K> key);

    /** Clears the scope completely. */
    void clear();

    /**
     * Takes both the key and the entity, and returns a boolean outcome. Unlike remove, which takes
     * only the key, it lets an implementation act on that specific entity instance.
     */
    boolean detach(K key, T entity);

}
