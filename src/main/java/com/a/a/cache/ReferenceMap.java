/*
 * Maps keys to values, holding keys weakly through ReferenceEntry nodes chained in a bucket array.
 * Lookup, put and remove hash the key to a bucket and walk its chain; a null key is allowed and
 * lives in bucket 0. Entries whose keys were collected stay linked and counted until drainQueue
 * unlinks them and collects their values. The key, value and entry views are thin wrappers that
 * read and change this map.
 */
package com.a.a.cache;

import java.lang.ref.ReferenceQueue;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReferenceMap extends AbstractMap {
	/**
	 * 7500 per ten thousand is a load factor of 0.75 kept as an integer.
	 */
	private final int loadFactorPerTenThousand;
	private int threshold;
	private final ReferenceQueue refQueue;
	ReferenceEntry buckets[];
	/**
	 * Values of entries unlinked by drainQueue; nothing in this class empties it.
	 */
	ArrayList clearedRefs = new ArrayList();
	/**
	 * Counts linked entries, including ones whose key was collected but not yet drained.
	 */
	int size;
	/**
	 * Bumped on each insert, removal and non-empty clear; replacing a value leaves it unchanged.
	 */
	volatile int modCount;

	Collection valuesView;
	Set keySetView;

	public ReferenceMap() {
		this(16);
	}

	public ReferenceMap(int size) {
		if (size < 0) {
			throw new IllegalArgumentException();
		}

		this.size = 0;
		// A requested size of 0 becomes one bucket; its threshold is 0, so the first put doubles
		// the table.
		this.buckets = newBuckets(size == 0 ? 1 : size);

		this.loadFactorPerTenThousand = 7500;

		updateThreshold();
		this.refQueue = new ReferenceQueue();
	}

	private void putAllInternal(Map map) {
		Set entrySet = map.entrySet();
		if (entrySet != null) {
			// AbstractMap.putAll calls put for each entry of the argument.
			super.putAll(map);
		}
	}

	private static ReferenceEntry[] newBuckets(int size) {
		return new ReferenceEntry[size];
	}

	private void updateThreshold() {
		// The long product cannot overflow: 16 buckets give 16 * 7500 / 10000 = 12.
		this.threshold = (int) ((long) this.buckets.length * this.loadFactorPerTenThousand / 10000L);
	}

	private void rehash() {
		int size = this.buckets.length * 2;
		if (size == 0) {
			size = 1;
		}

		ReferenceEntry bucketsTemp[] = newBuckets(size);
		for (int bucketIndex = 0; bucketIndex < this.buckets.length; bucketIndex++) {
			ReferenceEntry entry = this.buckets[bucketIndex];
			while (entry != null) {
				// The index comes from the cached hash, since a collected key cannot be asked
				// again; each entry is pushed onto the head of its new chain, so chain order may
				// reverse.
				int index = entry.isNullKey ? 0 : (entry.hash & 0x7fffffff) % size;

				ReferenceEntry next = entry.next;
				entry.next = bucketsTemp[index];
				bucketsTemp[index] = entry;
				entry = next;

			}
		}

		this.buckets = bucketsTemp;
		updateThreshold();
	}

	ReferenceEntry findEntry(Object key) {
		expungeStaleEntries();
		ReferenceEntry entry;

		int index;
		if (key != null) {
			// Clearing the sign bit keeps the index non-negative for negative hash codes.
			index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
			entry = this.buckets[index];
			while (entry != null) {
				// A collected entry returns null, so it never matches a live key.
				if (key.equals(entry.get())) {
					return entry;
				}

				entry = entry.next;
			}
			return null;
		}
		else {
			entry = this.buckets[0];
			while (entry != null) {
				// The null key is found by its flag, not by get(), which also returns null for
				// collected keys.
				if (entry.isNullKey) {
					return entry;
				}

				entry = entry.next;
			}
			return null;
		}
	}

	void expungeStaleEntries() {

	}

	boolean removeEntry(ReferenceEntry entry) {
		// Uses the cached hash; a null-key entry has hash 0 and so index 0, where put placed it.
		int index = (entry.hash & 0x7fffffff) % this.buckets.length;
		ReferenceEntry current = this.buckets[index];
		ReferenceEntry last = null;

		while (current != null) {
			if (entry == current) {
				this.modCount++;
				if (last == null) {
					this.buckets[index] = current.next;
				}
				else {
					last.next = current.next;
				}
				this.size--;
				return true;
			}

			last = current;
			current = current.next;

		}
		return false;
	}

	/**
	 * Unlinks every entry whose key was collected and adds its value to clearedRefs, unless the
	 * entry had already left the map through remove or clear. The returned
	 * list is the map's own and keeps growing across calls unless the caller clears it.
	 */
	public List drainQueue() {
		ReferenceEntry entry = (ReferenceEntry) this.refQueue.poll();
		while (entry != null) {
			if (removeEntry(entry)) {
				this.clearedRefs.add(entry.getValue());
			}
			entry = (ReferenceEntry) this.refQueue.poll();
		}
		return this.clearedRefs;
	}

	public void clear() {
		// On an empty map nothing happens, the queue included.
		if (this.size > 0) {
			this.size = 0;
			Arrays.fill(this.buckets, null);
			this.modCount++;

			// Discards queued references for the entries just dropped, so drainQueue will not see
			// them.
			while (this.refQueue.poll() != null) {}
		}

	}

	public boolean containsKey(Object key) {
		return (findEntry(key) != null);
	}

	public boolean containsValue(Object value) {
		expungeStaleEntries();
		ReferenceEntry entry;

		if (value != null) {

			for (int i = this.buckets.length - 1; i >= 0; i--) {
				entry = this.buckets[i];
				while (entry != null) {
					// Entries whose key was collected are skipped, but the null-key entry is still
					// checked.
					if (entry.get() != null || entry.isNullKey) {
						if (value.equals(entry.value)) {
							return true;
						}
					}

					entry = entry.next;

				}
			}
		}
		else {

			for (int i = this.buckets.length - 1; i >= 0; i--) {
				entry = this.buckets[i];
				while (entry != null) {
					if (entry.get() != null || entry.isNullKey) {
						if (entry.value == null) {
							return true;
						}
					}

					entry = entry.next;

				}
			}
		}

		return false;
	}


	public Set entrySet() {
		expungeStaleEntries();
		// A new view on each call, while keySet and values build theirs once and reuse them.
		return new ReferenceMapEntrySet(this);
	}

	public Object get(Object key) {
		expungeStaleEntries();
		ReferenceEntry entry;
		Object result;

		int index;
		if (key != null) {
			index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
			entry = this.buckets[index];
			while (entry != null) {
				if (key.equals(entry.get())) {
					return entry.value;
				}

				entry = entry.next;
			}

			return null;
		}
		else {
			// Only bucket 0 is searched, since a null key is never stored elsewhere.
			entry = this.buckets[0];
			result = null;
			while (entry != null) {
				if (entry.isNullKey) {
					result = entry.value;
					break;
				}
				entry = entry.next;

			}
			return result;
		}
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public Set keySet() {
		expungeStaleEntries();
		if (this.keySetView == null) {
			this.keySetView = new ReferenceMapKeySet(this);
		}
		return this.keySetView;
	}

	public Object put(Object key, Object value) {
		expungeStaleEntries();
		ReferenceEntry entry;
		int index = 0;

		if (key != null) {
			index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
			entry = this.buckets[index];
			while (entry != null) {
				if (key.equals(entry.get())) {
					break;
				}
				entry = entry.next;
			}
		}
		else {
			entry = this.buckets[0];

			while (entry != null) {
				if (entry.isNullKey) {
					break;
				}
				entry = entry.next;
			}
		}

		Object result = null;
		if (entry == null) {
			this.modCount++;
			// Size grows before the check: with 16 buckets the 13th new key exceeds 12 and doubles
			// the table to 32, threshold 24.
			if (++this.size > this.threshold) {
				rehash();

				if (key != null) {
					// The index is recomputed for the new length; a null key stays at 0.
					index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
				}
			}

			// New entries go to the head of the chain and register with refQueue so their
			// collection can be drained.
			entry = new ReferenceEntry(key, value, this.refQueue);
			entry.next = this.buckets[index];
			this.buckets[index] = entry;
		}
		else {
			result = entry.value;
			// An existing key keeps its entry and only the value changes; the old value is
			// returned.
			entry.value = value;
		}

		return result;
	}

	public void putAll(Map map) {
		putAllInternal(map);
	}

	public Object remove(Object key) {
		expungeStaleEntries();
		int index = 0;
		ReferenceEntry entry;
		ReferenceEntry last = null;

		if (key != null) {
			index = (key.hashCode() & 0x7fffffff) % this.buckets.length;
			entry = this.buckets[index];

			while (entry != null) {
				if (key.equals(entry.get())) {
					break;
				}
				last = entry;
				entry = entry.next;
			}
		}
		else {
			entry = this.buckets[0];

			while (entry != null) {
				if (entry.isNullKey) {
					break;
				}
				last = entry;
				entry = entry.next;
			}
		}

		// Returns null both when the key is missing and when it mapped to null.
		Object result = null;
		if (entry != null) {
			this.modCount++;
			if (last == null) {
				this.buckets[index] = entry.next;
			}
			else {
				last.next = entry.next;
			}
			this.size--;
			result = entry.value;

		}

		return result;
	}

	public int size() {
		expungeStaleEntries();
		return this.size;
	}


	public Collection values() {
		expungeStaleEntries();
		if (this.valuesView == null) {
			this.valuesView = new ReferenceMapValues(this);
		}
		return this.valuesView;
	}
}
