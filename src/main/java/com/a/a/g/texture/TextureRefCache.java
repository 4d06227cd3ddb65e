/*
 * Maps resource ids to weak references registered with one queue, so a ResourceTexture can be
 * collected while cached. cleanup polls that queue and removes each cleared reference from the map
 * values. get may return null, or a reference whose get() is null.
 */
package com.a.a.g.texture;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TextureRefCache {

	private HashMap<Integer, WeakReference<ResourceTexture>> refs ;

	private ReferenceQueue<ResourceTexture> queue ;

	public WeakReference<ResourceTexture> get(int id) {
		return refs.get(id);
	}

	// Drops the entries whose textures have been garbage collected
	public void cleanup() {

		while (true) {
			Reference<? extends ResourceTexture> ref = queue.poll();
			if (ref == null) {
				break;
			}
			refs.values().remove(ref);
		}
	}

	public void put(int id, ResourceTexture texture) {
		refs.put(id, new WeakReference<>(texture, queue));
	}

	public TextureRefCache() {
		refs = new HashMap<>();
		queue = new ReferenceQueue<>();
	}
}
