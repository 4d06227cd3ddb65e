/*
 * A buffer record whose size is the key EntrySizeComparator orders by, with a null entry counting
 * as 0.
 */
package com.a.a.buffer;

public class BufferEntry {
    public int size;
}
