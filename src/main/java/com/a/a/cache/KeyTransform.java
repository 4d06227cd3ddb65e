/*
 * Yields the entry's key for the key-set view; getKey reads the weak referent at that moment.
 */
package com.a.a.cache;

import java.util.Map;

class KeyTransform implements EntryTransform {
    final ReferenceMapKeySet owner;

    KeyTransform(ReferenceMapKeySet owner) {
        this.owner = owner;
    }

    @Override
    public Object transform(Map.Entry entry) {
        return entry.getKey();
    }
}
