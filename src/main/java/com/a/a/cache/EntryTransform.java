/*
 * Maps a map entry to the element a ReferenceMapIterator yields for one of the map's views.
 */
package com.a.a.cache;

import java.util.Map;

interface EntryTransform {
    Object transform(Map.Entry entry);
}
