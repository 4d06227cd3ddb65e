/*
 * Holds static entry lists, a buffer pool and a byte budget; init must run before use and replaces
 * every list and the pool.
 */
package com.a.a.buffer;

import java.util.ArrayList;

public class BufferCache {
    private static ArrayList bufferList;
    private static ArrayList freeList;
    private static ArrayList pendingList;
    private static ArrayList usedList;
    private static ArrayList tempList;
    private static BufferPool pool;

    public static int maxBytes = 8388608;
    public static EntrySizeComparator sizeComparator = new EntrySizeComparator();

    public static void init() {
        pool = new BufferPool();
        bufferList = new ArrayList();
        tempList = new ArrayList();
        freeList = new ArrayList();
        pendingList = new ArrayList();
        usedList = new ArrayList();
    }

    /**
     * Four bytes per ARGB pixel, times two: 1080 by 1920 gives 16,588,800 in place of the default
     * 8,388,608.
     */
    public static void setBudgetForSize(int width, int height) {
        // double the required space
       maxBytes =  (width * height * 4 * 2);
    }
}
