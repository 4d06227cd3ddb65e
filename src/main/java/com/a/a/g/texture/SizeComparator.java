package com.a.a.g.texture;

import java.util.Comparator;

class SizeComparator implements Comparator {

	/**
	 * Orders by the textureId field, not by size; a null texture counts as 0.
	 */
	public int compareBySize(BaseTexture f1, BaseTexture f2) {
		int s1 = 0;
		int s2 = 0;

		s1 = f1 == null ? 0 : f1.textureId;

		s2 = f2 == null ? 0 : f2.textureId;

		int v = s1 - s2;

		return v;

	}

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareBySize((BaseTexture) arg0, (BaseTexture) arg1);
	}
}
