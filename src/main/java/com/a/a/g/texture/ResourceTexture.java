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
	 * Holds the resId last uploaded, not a pixel width; 0 means nothing has been loaded.
	 */
	private int width = 0;
	private int resId = 0;
	private final Context context2;
	private boolean mipmap = false;
	private static String TAG = "ResourceTexture";

	public ResourceTexture(ViewBase context, int resId, boolean prepare) {
		super(context, 2, new FloatData(context, 0, true));
		this.resId = resId;
		context2 = context.getAppContext();
		if (this.resId != 0) {
			// prepare uploads at once and must run on the GL thread. Otherwise only the bitmap
			// dimensions are read.
			if (prepare) {
				prepareNow();
			} else {
				BitmapFactory.Options options = BitmapUtils.readBitmapSize(context2, this.resId);

				setGeneration(options.outHeight);
				setPriority(options.outWidth);
			}
		}
	}

	@Override
	public void onUpdate() {

		// Reloads when the texture info is no longer valid or a different resId was uploaded last.
		if (!(textureInfo.isValid()) || width != this.resId) {

			Bitmap bitmap = BitmapUtils.loadBitmap(context2, resId);
			context.getEventHandler().loadTextureFull(textureInfo, bitmap, false, mipmap);
			// The bitmap is recycled here because loadTextureFull was told not to.
			bitmap.recycle();
			width = this.resId;
			this.setGeneration(textureInfo.getHeight());
			this.setPriority(textureInfo.getWidth());

		}

	}

	public static ResourceTexture obtain(ViewBase context, int resId) {

		return obtain(context, resId, false);

	}

	public static ResourceTexture obtain(ViewBase context, int resId, boolean prepare) {
		TextureRefCache cache = context.getTaskQueue();
		ResourceTexture texture;
		// One texture per resId, held weakly, so a collected texture is created again.
		WeakReference ref = cache.get(resId);

		if (ref != null) {
			texture = (ResourceTexture) (ref.get());

		} else {
			texture = null;
		}

		if (texture == null) {
			texture = new ResourceTexture(context, resId, prepare);
			cache.put(resId, texture);
		}

		// Purges collected entries on every obtain.
		cache.cleanup();
		return texture;
	}

}
