/*
 * A live key-set view of a ReferenceMap; membership and removal use the map's key lookup, and
 * iteration yields keys through KeyTransform.
 */
package com.a.a.cache;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Iterator;

class ReferenceMapKeySet extends AbstractSet {
    final ReferenceMap map;

    ReferenceMapKeySet(ReferenceMap map) {
        super();
        this.map = map;
    }

    public void clear() {
        this.map.clear();
    }

    public boolean contains(Object object) {
        return this.map.containsKey(object);
    }

    public Iterator iterator() {
        return new ReferenceMapIterator(this.map, new KeyTransform(this));
    }

    public boolean remove(Object object) {
        boolean result = false;
        // containsKey is checked first because map.remove returns null both for a missing key and
        // for a key mapped to null.
        if (this.map.containsKey(object)) {
            this.map.remove(object);
            result = true;
        }

        return result;
    }

    public int size() {
        return this.map.size();
    }

    public Object [] toArray() {
        // size() only sets the starting capacity; the array holds whatever the iterator yields.
        ArrayList arrayList = new ArrayList(size());
        Iterator iterator = iterator();

        Object next;

        while (iterator.hasNext()) {
            next = iterator.next();
            arrayList.add(next);
        }

        return arrayList.toArray();
    }

    public Object [] toArray(Object [] passedArray) {
        ArrayList arrayList = new ArrayList(size());
        Iterator iterator = iterator();
        Object next;

        while (iterator.hasNext()) {
            next = iterator.next();
            arrayList.add(next);
        }

        // Follows Collection.toArray(T[]): the passed array is filled if large enough, otherwise a
        // new array of its type is returned.
        return arrayList.toArray(passedArray);
    }
}
