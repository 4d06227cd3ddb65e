/*
 * Tests ReferenceMap as a map with weakly held keys. Two tests force a key's collection through a
 * WeakReference probe and the collect helper. The first checks that a collected key's value still
 * counts in size, is hidden from the views, and comes out of drainQueue once. The second checks
 * that an entry removed before its key is collected is never queued. The third test checks that
 * iterators remove through the map, refuse a second remove or reading past the end, and fail when
 * the map changes under them.
 */
package com.a.a.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * The texture cache keys each texture's info by the texture, held weakly: a texture only the map
 * holds may be collected, and its info then comes out of drainQueue once.
 */
public class ReferenceMapTest {

    @Test
    public void keysOnlyTheMapHoldsAreCollectedAndTheirValuesDrainedOnce() throws InterruptedException {
        ReferenceMap map = new ReferenceMap(1);
        Object kept = new Object();
        Object dropped = new Object();
        WeakReference<Object> probe = new WeakReference<>(dropped);
        map.put(kept, "kept info");
        map.put(dropped, "dropped info");
        // The null key is kept like any other key and is never collected.
        map.put(null, "null info");
        // This drops the only strong reference, so the probe can see the key go.
        dropped = null;
        collect(probe);

        // Until drained the entry is still counted, but no view hands out its empty key.
        assertEquals(3, map.size());
        assertEquals(new HashSet<>(Arrays.asList(kept, null)), new HashSet<>(map.keySet()));
        assertEquals(new HashSet<>(Arrays.asList("kept info", "null info")), new HashSet<>(map.values()));
        for (Object entry : map.entrySet()) {
            assertFalse("dropped info".equals(((Map.Entry) entry).getValue()));
        }

        // The first drain hands out the collected value and takes the entry out of the count.
        assertEquals(Arrays.asList("dropped info"), map.drainQueue());
        map.drainQueue().clear();
        // A later drain is empty: clearing what the second call returned leaves nothing for the
        // third.
        assertEquals(0, map.drainQueue().size());
        assertEquals(2, map.size());
        assertEquals("kept info", map.get(kept));
        assertEquals("null info", map.get(null));
    }

    @Test
    public void entriesThatLeftTheMapAreNotDrainedWhenTheirKeyIsCollected() throws InterruptedException {
        ReferenceMap map = new ReferenceMap();
        Object key = new Object();
        WeakReference<Object> probe = new WeakReference<>(key);
        map.put(key, "info");
        // A caller still holds the entry it iterated over.
        Map.Entry held = (Map.Entry) map.entrySet().iterator().next();
        map.remove(key);
        key = null;
        collect(probe);
        // The value is not queued even though its key was collected, because the entry had already
        // left the map.
        assertEquals(0, map.drainQueue().size());
        assertEquals(0, map.size());
        // A removed entry still reports its value.
        assertEquals("info", held.getValue());
    }

    private static void collect(WeakReference<Object> probe) throws InterruptedException {
        // Runs up to 100 rounds of gc with a 10 ms sleep, about a second, before assertNull fails
        // the test.
        for (int i = 0; i < 100 && probe.get() != null; i++) {
            System.gc();
            Thread.sleep(10);
        }
        assertNull(probe.get());
    }

    @Test
    public void iteratorsRemoveThroughTheMapAndFailOnOtherChanges() {
        ReferenceMap map = new ReferenceMap();
        String a = "a";
        String b = "b";
        map.put(a, 1);
        map.put(b, 2);

        Iterator entries = map.entrySet().iterator();
        // Key order is not fixed, so whichever key came first is kept for the check below.
        Object first = ((Map.Entry) entries.next()).getKey();
        entries.remove();
        try {
            // A remove without a next in between throws.
            entries.remove();
            fail("removed twice");
        } catch (IllegalStateException expected) {
        }
        assertEquals(1, map.size());
        assertFalse(map.containsKey(first));
        // One entry is left, so one next succeeds and the one after it throws.
        entries.next();
        try {
            entries.next();
            fail("past the end");
        } catch (NoSuchElementException expected) {
        }

        Iterator keys = map.keySet().iterator();
        // A put after the iterator was made makes its next call throw.
        map.put("c", 3);
        try {
            keys.next();
            fail("map changed under the iterator");
        } catch (ConcurrentModificationException expected) {
        }
    }
}
