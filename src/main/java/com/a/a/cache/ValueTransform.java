/*
 * Yields the entry's value for the values view; values are held strongly, so one is still returned
 * after its key is collected.
 */
package com.a.a.cache;

import java.util.Map;

class ValueTransform implements EntryTransform {

    final ReferenceMapValues owner;

    ValueTransform(ReferenceMapValues owner) {
        super();
        this.owner = owner;
    }

    @Override
    public Object transform(Map.Entry entry) {
        return entry.getValue();
    }


}
