package com.a.a.buffer;

import java.util.Comparator;

class EntrySizeComparator implements Comparator {

    /*
     * Orders entries by size; a null entry counts as size 0.
     * @return a negative integer, zero, or a positive integer as the first argument is less than, equal to, or greater than the second.
     */
    public int compareSize(BufferEntry first, BufferEntry second) {
        int size0 = first != null ? first.size : 0;
        int size1 = second != null ? second.size : 0;
        // The difference is exact only while it fits in an int, which holds for non-negative
        // sizes.
        return (size0 - size1);
    }

    @Override
    public int compare(Object first, Object second) {
        // Any argument other than a BufferEntry or null throws ClassCastException.
        return this.compareSize((BufferEntry)first, (BufferEntry)second);
    }
}
