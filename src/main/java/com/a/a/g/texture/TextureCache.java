/*
 * Each BaseTexture registers itself through put when constructed and reports growth through
 * addSize in onPrepare. gc() enforces the budget, and renewAll() takes the textures listed by
 * drainQueue off the total. maxSize, lastGcTime and lastRenewTime are static and shared by every
 * instance.
 */
package com.a.a.g.texture;

import com.a.a.cache.ReferenceMap;
import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.gfx.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Tracks the byte size of the live textures and, once the budget is exceeded,
 * releases textures in ascending order of last use until the size drops to minSize.
 */
public class TextureCache {

	/**
	 * 24117248 bytes, which bytesToMegabytes reports as 23.0; minSize is 10485760, reported as
	 * 10.0.
	 */
	public static int DEFAULT_MAX_SIZE = 26214400 - 2097152;
	public static int maxSize = DEFAULT_MAX_SIZE;
	public static int minSize = 10485760;

	public ReferenceMap cache;
	public ArrayList sortList;
	public SizeComparator sorter;

	private int currentSize;

	private ViewBase owner;

	private static int lastRenewTime;
	private static int lastGcTime;

	public TextureCache(ViewBase owner) {
		this.owner = owner;
		init();
	}

	public void init() {
		cache = new ReferenceMap();
		sortList = new ArrayList();
		sorter = new SizeComparator();
		currentSize = 0;

	}

	public void addSize(float delta) {
		currentSize = (int) (currentSize + delta);
	}

	public void put(BaseTexture texture) {
		cache.put(texture, texture.getTextureInfo());

	}

	public void gc() {

		// the budget shrinks back after a quiet period and grows when GC runs too often
		if (ViewBase.getFrameCount() - lastGcTime > 300) {
			// This runs on every call once 300 frames have passed without a GC, even under budget:
			// 33 MiB drops to 28 MiB, then 23 MiB, and then stops at the default.
			if (maxSize != DEFAULT_MAX_SIZE) {
				maxSize = maxSize - 5242880;
			}
		}

		if (currentSize < maxSize) {
			return;
		}

		if (lastGcTime == ViewBase.getFrameCount()) {
			return;
		}

		// A collection within 300 frames of the previous one raises the budget by 5242880 bytes
		// before releasing anything.
		if (ViewBase.getFrameCount() - lastGcTime < 300) {
			maxSize = maxSize + 5242880;
		}
		lastGcTime = ViewBase.getFrameCount();

		int beginSize = currentSize;

		cache.size();
		logMessage("============ Start GC" + " - currentSize:" + bytesToMegabytes(currentSize)
				+ "   maxSize:" + maxSize);

		for (Map.Entry entry : (Set<Map.Entry>) cache.entrySet()) {
			sortList.add(entry.getKey());

		}

		// Ascending frame of last use, so the longest unused go first.
		Collections.sort(sortList, sorter);

		logMessage("sortList size:" + sortList.size());
		int deleteCount = 0;
		final int sortCount = sortList.size();

		for (int i = 0; i < sortCount; i++) {

			// Releasing continues until currentSize is at or below minSize, so a run frees down to
			// 10 MiB rather than just under maxSize.
			if (currentSize <= minSize) {
				break;
			}

			BaseTexture release = (BaseTexture) sortList.get(i);
			if (release != null) {

				final FloatData texInfo = release.getTextureInfo();
				if (texInfo.getTextureId() != 0) {

					// Textures used on the frame of the last renewAll are kept.
					if (release.lastUsedFrame != lastRenewTime) {
						// byteSize is zeroed here so that onPrepare, after a later re-upload, sees
						// a change and adds the full size back.
						currentSize -= release.getByteSize();
						release.setByteSize(0);
						owner.getTextureLoader().releaseTexture(texInfo);
						deleteCount++;
					}
				}
			}

		}

		sortList.clear();

		logMessage("============ End GC" + " - currentSize:"
				+ bytesToMegabytes(currentSize) + "   deleteCount:" + deleteCount
				+ "   releaseSize:" + bytesToMegabytes((beginSize - currentSize)));

	}

	public void renewAll() {

		lastRenewTime = ViewBase.getFrameCount();
		final int SIZE = 4;

		List<FloatData> releaseList = cache.drainQueue();
		for (int i = 0; i < releaseList.size(); i++) {
			FloatData texInfo = releaseList.get(i);

			Log.info("RenewableTexture", "==========RenewableTexture remove ==========="
					+ texInfo.getTextureId() + "  w:" + texInfo.getWidth() + "  h:" + texInfo.getHeight());
			currentSize -= texInfo.getWidth() * texInfo.getHeight() * SIZE;
		}
		releaseList.clear();
	}

	public static float bytesToMegabytes(int bytes) {
		float size = bytes / 1024f / 1024f;
		// Rounds to two decimals: 1500000 bytes is 1.4305 MB, which is scaled to 143.05, rounded
		// to 143 and returned as 1.43.
		float value = Math.round(size * 100);
		return value / 100;

	}

	private static void logMessage(String msg) {
		Log.debug("dddd", "=======texture:     " + msg);

	}

}
