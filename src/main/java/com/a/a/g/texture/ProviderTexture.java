/*
 * A texture whose pixels come from a BitmapProvider. onUpdate uploads a new bitmap when there is
 * no GL texture yet, when the provider was replaced or when markDirty was called. A null bitmap
 * leaves those flags as they are, so the upload is tried again on the next update.
 */
package com.a.a.g.texture;

import android.graphics.Bitmap;

import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;

public class ProviderTexture extends BaseTexture {

	private BitmapProvider lastBitmapProvider = null;
	private BitmapProvider bitmapProvider = null;
	private boolean dirty = false;

	public ProviderTexture(ViewBase view) {
		super(view, 2, new FloatData(view));
	}

	public void setBitmapProvider(BitmapProvider bitmapProvider) {
		this.bitmapProvider = bitmapProvider;
	}

	@Override
	public void onUpdate() {

		if ((bitmapProvider != null)
				&& (textureInfo.getTextureId() == 0 || lastBitmapProvider != bitmapProvider || dirty)) {

			Bitmap bitmap = bitmapProvider.getBitmap();

			if (bitmap != null) {
				view.getTextureLoader().loadTexture(textureInfo, bitmap);
				lastBitmapProvider = bitmapProvider;
				dirty = false;
			}

		}

	}

	public void markDirty() {
		if (bitmapProvider != null)
			dirty = true;
	}
}
