package com.a.a.g.texture;

import java.util.Comparator;

class SizeComparator implements Comparator {

	/**
	 * Orders by the frame of last use, not by size; a null texture counts as 0.
	 */
	public int compareByLastUse(BaseTexture f1, BaseTexture f2) {
		int s1 = f1 == null ? 0 : f1.lastUsedFrame;

		int s2 = f2 == null ? 0 : f2.lastUsedFrame;

		return s1 - s2;

	}

	@Override
	public int compare(Object first, Object second) {
		return compareByLastUse((BaseTexture) first, (BaseTexture) second);
	}
}
