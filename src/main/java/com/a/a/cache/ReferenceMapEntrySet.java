/*
 * A live entry-set view of a ReferenceMap: size, clear and remove go to the map, and iteration
 * yields the map's own entries through IdentityEntryTransform.
 */
package com.a.a.cache;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class ReferenceMapEntrySet extends AbstractSet {
    final ReferenceMap map;

    ReferenceMapEntrySet(ReferenceMap map) {
        super();
        this.map = map;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object object) {
        boolean result = false;
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry)object;
            ReferenceEntry myEntry = this.map.findEntry(entry.getKey());
            // A match needs a live key or the null key, and then an equal key and value through
            // the argument's equals.
            if (myEntry != null && (myEntry.get() != null || myEntry.isNullKey)) {
                result = object.equals(myEntry);
            }
        }

        return result;
    }

    public Iterator iterator() {
        return new ReferenceMapIterator(this.map, new IdentityEntryTransform(this));
    }

    public boolean remove(Object object) {
        boolean result = false;
        if (this.contains(object)) {
            // Removal is by key only, after contains has checked that the value matches too.
            this.map.remove(((Map.Entry)object).getKey());
            result = true;
        }

        return result;
    }

    public int size() {
        return this.map.size();
    }
}
