/*
 * Supplies bitmaps on demand; ProviderTexture uploads each non-null one returned.
 */
package com.a.a.g.texture;

import android.graphics.Bitmap;

public interface BitmapProvider {

	public Bitmap getBitmap();
	
	
}
