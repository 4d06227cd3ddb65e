package com.a.a.cache;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the map's buckets and yields each live entry through the transform. Entries whose key was
 * collected are skipped (the null-key entry is live); the key about to be returned is held
 * strongly so it cannot be collected between hasNext and next. A change to the map made other than
 * through remove throws ConcurrentModificationException on the next call.
 */
class ReferenceMapIterator implements Iterator {
    private final ReferenceMap map;
    private final EntryTransform transform;
    private int expectedModCount;
    private int bucket = 0;
    private ReferenceEntry nextEntry;
    private Object nextKey;
    private ReferenceEntry lastEntry;

    ReferenceMapIterator(ReferenceMap map, EntryTransform transform) {
        this.map = map;
        this.transform = transform;
        this.expectedModCount = map.modCount;
    }

    @Override
    public boolean hasNext() {
        while (true) {
            if (nextEntry == null) {
                while (nextEntry == null && bucket < map.buckets.length) {
                    nextEntry = map.buckets[bucket++];
                }
                if (nextEntry == null) {
                    return false;
                }
            }
            nextKey = nextEntry.get();
            if (nextKey != null || nextEntry.isNullKey) {
                return true;
            }
            nextEntry = nextEntry.next;
        }
    }

    @Override
    public Object next() {
        if (expectedModCount != map.modCount) {
            throw new ConcurrentModificationException();
        }
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        lastEntry = nextEntry;
        nextEntry = nextEntry.next;
        Object result = transform.transform(lastEntry);
        nextKey = null;
        return result;
    }

    @Override
    public void remove() {
        if (expectedModCount != map.modCount) {
            throw new ConcurrentModificationException();
        }
        if (lastEntry == null) {
            throw new IllegalStateException();
        }
        map.removeEntry(lastEntry);
        lastEntry = null;
        expectedModCount = map.modCount;
    }
}
