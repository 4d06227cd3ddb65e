/*
 * A live values view of a ReferenceMap; contains is a full scan through containsValue, and
 * iteration yields values through ValueTransform.
 */
package com.a.a.cache;

import java.util.AbstractCollection;
import java.util.Iterator;

class ReferenceMapValues extends AbstractCollection {
	final ReferenceMap map;

	ReferenceMapValues(ReferenceMap map) {
		this.map = map;
	}

	public void clear() {
		this.map.clear();
	}

	public boolean contains(Object object) {
		// Scans every bucket, so the cost grows with the table size.
		return this.map.containsValue(object);
	}

	public Iterator iterator() {
		return new ReferenceMapIterator(this.map, new ValueTransform(this));
	}

	public int size() {
		return this.map.size();
	}
}
