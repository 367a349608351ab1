/*
 * Maps keys to weak references behind one ReentrantLock. get, put, remove and clear take the lock
 * themselves. The NoLock variants expect the caller to already hold it through lock() and
 * unlock(), for example around several steps. An entry whose entity was collected stays in the
 * map, and get then returns null, the same as for an unknown key.
 */
package com.zaltator.ets.third.greendao.identityscope;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Identity scope keyed by any object: keeps weak references to the entities loaded by a session,
 * so loading the same row twice gives the same instance while somebody still holds it.
 */
public class IdentityScopeObject<K, T> implements IdentityScope<K, T> {
    private final HashMap<K, Reference<T>> map = new HashMap<>();
    private final ReentrantLock lock = new ReentrantLock();

    @Override
    public T get(K key) {
        lock.lock();
        try {
            return getNoLock(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public T getNoLock(K key) {
        Reference<T> ref = map.get(key);
        // A cleared reference yields null, so the caller reloads the row just as it would for a
        // key that was never stored.
        return ref != null ? ref.get() : null;
    }

    @Override
    public void put(K key, T entity) {
        lock.lock();
        try {
            putNoLock(key, entity);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void putNoLock(K key, T entity) {
        // Replaces any earlier entry for the key; because the entity is held only weakly, it can
        // still be garbage collected.
        map.put(key, new WeakReference<T>(entity));
    }

    @Override
    public boolean detach(K key, T entity) {
        lock.lock();
        try {
            // Nesting get inside the held lock works because a ReentrantLock can be taken again by
            // the same thread. The entry is removed only when the cached instance is this very
            // object (==), so a newer instance stored under the key stays.
            if (get(key) == entity && entity != null) {
                remove(key);
                return true;
            }
            return false;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(K key) {
        lock.lock();
        try {
            map.remove(key);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void remove(Iterable<K> keys) {
        lock.lock();
        try {
            for (K key : keys) {
                map.remove(key);
            }
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void clear() {
        lock.lock();
        try {
            map.clear();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Held across calls to the NoLock methods; each lock() needs a matching unlock() on the same
     * thread.
     */
    @Override
    public void lock() {
        lock.lock();
    }

    @Override
    public void unlock() {
        lock.unlock();
    }

    @Override
    public void reserveRoom(int count) {
        // HashMap grows by itself.
    }
}
