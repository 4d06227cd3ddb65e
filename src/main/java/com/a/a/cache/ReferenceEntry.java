/*
 * A hash-chain node for ReferenceMap that holds its key weakly and its value strongly; once the
 * key is collected the entry is queued on the map's ReferenceQueue for drainQueue to unlink.
 */
package com.a.a.cache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

final class ReferenceEntry extends WeakReference implements Map.Entry {


    /**
     * Cached at construction because the key may be gone when the entry has to be rehashed or
     * unlinked.
     */
    int hash;
    Object value;
    /**
     * Needed because get() returns null both for a null key and for a collected one.
     */
    boolean isNullKey;

    ReferenceEntry next;


    ReferenceEntry(Object key, Object value, ReferenceQueue queue) {
        super(key, queue);
        this.isNullKey = key == null;
        // A null key hashes to 0, which places it in bucket 0.
        this.hash = this.isNullKey ? 0 : key.hashCode();
        this.value = value;
    }

    public boolean equals(Object object) {
        boolean result = false;

        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            Object key = super.get();
            // A collected key reads as null, so such an entry equals only entries with a null key
            // and an equal value.
            result = (key == null ? key == entry.getKey() : key.equals(entry.getKey()))
                && (this.value == null ? this.value == entry.getValue() : this.value.equals(entry.getValue()));
        }

        return result;
    }

    public Object getKey() {
        return super.get();
    }


    public Object getValue() {
        return this.value;
    }

    /**
     * The stored key hash XOR the value hash, as Map.Entry defines it; it stays the same after the
     * key is collected.
     */
    public int hashCode() {
        int result = this.hash;
        result ^= this.value == null ? 0 : this.value.hashCode();
        return result;
    }

    public Object setValue(Object object) {
        Object oldValue = this.value;
        this.value = object;
        return oldValue;
    }

    public String toString() {
        return String.valueOf(super.get()) + "=" + this.value;
    }
}
