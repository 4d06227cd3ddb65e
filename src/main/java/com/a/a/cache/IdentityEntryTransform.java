/*
 * Yields each entry itself for the entry-set view, so callers get the ReferenceEntry objects and
 * setValue on them writes straight into the map.
 */
package com.a.a.cache;

import java.util.Map;

class IdentityEntryTransform implements EntryTransform {
    final ReferenceMapEntrySet owner;

    IdentityEntryTransform(ReferenceMapEntrySet owner) {
        this.owner = owner;
    }

    public Map.Entry identity(Map.Entry entry) {
        return entry;
    }

    @Override
    public Object transform(Map.Entry entry) {
        return this.identity(entry);
    }
}
