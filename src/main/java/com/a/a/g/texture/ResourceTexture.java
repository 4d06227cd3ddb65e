/*
 * A texture decoded from an Android resource id and shared per id through the view's
 * TextureRefCache. obtain returns the live instance for an id or creates one. Creating reads only
 * the image size, unless prepare asks for an immediate upload through prepareNow, which throws off
 * the thread whose id ViewBase.getThreadId returns. onUpdate decodes and uploads again whenever
 * the FloatData is invalid or the id differs from the last one loaded.
 */
package com.a.a.g.texture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.a.a.a.bitmap.BitmapUtils;
import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;

import java.lang.ref.WeakReference;

// std key is texture resId
public class ResourceTexture extends BaseTexture {

	/**
	 * The resId last uploaded; 0 means nothing has been loaded.
	 */
	private int loadedResId = 0;
	private int resId = 0;
	private final Context appContext;
	private boolean repeat = false;
	private static String TAG = "ResourceTexture";

	public ResourceTexture(ViewBase view, int resId, boolean prepare) {
		super(view, 2, new FloatData(view, 0, true));
		this.resId = resId;
		appContext = view.getAppContext();
		// Id 0 skips both the upload and the size read, leaving width and height at 0.
		if (this.resId != 0) {
			if (prepare) {
				prepareNow();
			} else {
				BitmapFactory.Options options = BitmapUtils.readBitmapSize(appContext, this.resId);

				setHeight(options.outHeight);
				setWidth(options.outWidth);
			}
		}
	}

	@Override
	public void onUpdate() {

		if (!(textureInfo.isValid()) || loadedResId != this.resId) {

			Bitmap bitmap = BitmapUtils.loadBitmap(appContext, resId);
			view.getTextureLoader().loadTextureFull(textureInfo, bitmap, false, repeat);
			bitmap.recycle();
			loadedResId = this.resId;
			this.setHeight(textureInfo.getHeight());
			this.setWidth(textureInfo.getWidth());

		}

	}

	public static ResourceTexture obtain(ViewBase view, int resId) {

		return obtain(view, resId, false);

	}

	public static ResourceTexture obtain(ViewBase view, int resId, boolean prepare) {
		TextureRefCache cache = view.getTextureRefCache();
		ResourceTexture texture;
		WeakReference<ResourceTexture> ref = cache.get(resId);

		if (ref != null) {
			texture = ref.get();

		} else {
			texture = null;
		}

		// prepare only matters when a new instance is created; a cached texture is returned as it
		// is.
		if (texture == null) {
			texture = new ResourceTexture(view, resId, prepare);
			cache.put(resId, texture);
		}

		cache.cleanup();
		return texture;
	}

}
