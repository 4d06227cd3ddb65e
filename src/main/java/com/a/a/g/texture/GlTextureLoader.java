/*
 * Uploads Android bitmaps into GL textures and deletes them again, counting live textures and
 * their bytes at four per pixel. Each texture is described by a FloatData holding its GL id and
 * size, and an id of 0 means no GL texture exists. loadTexture and loadTextureRecycling both end
 * in loadTextureFull. Other threads queue textures with addPending, and recycleAll deletes them
 * later. Like every path here that reaches GLES20, recycleAll has to run on the thread owning the
 * GL context.
 */
package com.a.a.g.texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.a.a.f.b.gl.ShaderUtils;
import com.gfx.util.Log;

import java.util.ArrayList;

public class GlTextureLoader {

	private ArrayList<FloatData> pendingRecycle = new ArrayList<>();
	private int textureCount = 0;
	private int pendingCount = 0;
	private int totalBytes = 0;

	private ViewBase owner;

	public GlTextureLoader(ViewBase owner) {
		this.owner = owner;
	}

	private static final TextureLock lock = new TextureLock();

	public void recycleAll() {

		// addPending waits on the same lock, so an entry queued during this loop is added after it
		// and is released on the next call.
		synchronized (pendingRecycle) {
			while (!pendingRecycle.isEmpty()) {
				FloatData tex = pendingRecycle.remove(0);
				Log.error("TextureManager",
						"========TextureManager GC=======:" + tex.getTextureId() + " w:" + tex.getWidth()
								+ "  h:" + tex.getHeight());
				releaseTexture(tex);
			}
		}
	}

	public void releaseTexture(FloatData tex) {
		// A zero id means nothing is allocated, so a second release of the same texture does
		// nothing.
		if (tex.getTextureId() != 0) {
			textureCount--;
			// Bytes are subtracted before setSize(0, 0) below; in the other order the width and
			// height would already be 0 and nothing would be taken off.
			subtractBytes(tex.getTextureId(), tex.getWidth(), tex.getHeight());
			deleteTexture(tex.getTextureId());

			tex.setTextureId(0);

			tex.setSize(0, 0);
		}
	}

	public void loadTexture(FloatData textureInfo, Bitmap bitmap) {

		loadTextureRecycling(textureInfo, bitmap, false);
	}

	public void loadTextureRecycling(FloatData textureInfo, Bitmap bitmap,
			final boolean recycle) {
		loadTextureFull(textureInfo, bitmap, recycle, false);
	}

	// Uploads the bitmap: creates a new GL texture, or updates the existing one in place when the size is unchanged
	public void loadTextureFull(FloatData texture, Bitmap
	bitmap, final boolean recycle, boolean repeatX) {
		// A recycled bitmap skips everything, including the recycle request; a null texture skips
		// the upload but still honours recycle.
		if (!bitmap.isRecycled()) {

			if (texture != null) {

				// Example: a 256 × 256 texture given a 256 × 256 bitmap is overwritten by
				// texSubImage2D and keeps its id. Given a 512 × 256 bitmap, the old texture is
				// freed and a new one is created, moving its share of the byte total from 262144
				// to 524288.
				if (texture.getTextureId() == 0) {
					texture.setTextureId(uploadTexture(bitmap, repeatX));
					texture.setSize(bitmap.getWidth(), bitmap.getHeight());
					textureCount++;
					addBytes(texture.getTextureId(), texture.getWidth(), texture.getHeight());

				} else if (texture.getWidth() == bitmap.getWidth()
						&& texture.getHeight() == bitmap.getHeight()) {
					uploadSubTexture(texture.getTextureId(), bitmap, 0, 0);

				} else {
					if (texture.getTextureId() != 0) {
						releaseTexture(texture);
					}

					texture.setTextureId(uploadTexture(bitmap, repeatX));
					texture.setSize(bitmap.getWidth(), bitmap.getHeight());
					textureCount++;
					addBytes(texture.getTextureId(), texture.getWidth(), texture.getHeight());
				}
				texture.setSize(bitmap.getWidth(), bitmap.getHeight());
			}
			if (recycle) {
				bitmap.recycle();

			}
		}

	}

	private int uploadTexture(Bitmap bitmap, boolean repeatX) {
		int textureId;

		int[] textures = new int[1];

		ShaderUtils.checkGlErrorTagged(TAG);

		GLES20.glGenTextures(1, textures, 0);
		textureId = textures[0];
		ShaderUtils.checkGlErrorTagged(TAG);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		ShaderUtils.checkGlErrorTagged(TAG);

		// If the ARGB_8888 copy in the catch also fails to upload, that exception is not caught
		// and reaches the caller.
		try {
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
			ShaderUtils.checkGlErrorTagged(TAG);
		} catch (Exception e) {
			// retry with an ARGB_8888 copy of the bitmap
			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, newBitmap, 0);
			newBitmap.recycle();
			ShaderUtils.checkGlErrorTagged(TAG);
		}

		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,
				GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,
				GLES20.GL_LINEAR);
		// repeatX sets both the S and T wrap modes to GL_REPEAT; otherwise both clamp to the edge.
		if (repeatX) {
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
					GLES20.GL_REPEAT);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
					GLES20.GL_REPEAT);
		} else {
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S,
					GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T,
					GLES20.GL_CLAMP_TO_EDGE);
		}
		ShaderUtils.checkGlErrorTagged(TAG);

		return textureId;
	}

	private static final String TAG = GlTextureLoader.class.getName();

	private void deleteTexture(int textureId) {
		ShaderUtils.checkGlErrorTagged(TAG);
		GLES20.glDeleteTextures(1, new int[] {
			textureId
		}, 0);
		ShaderUtils.checkGlErrorTagged(TAG);
	}

	private void addBytes(int textureId, int width, int height) {
		final int bytesPerPixel = 4;
		totalBytes += width * height * bytesPerPixel;
	}

	private static void uploadSubTexture(int textureId, Bitmap bitmap, int xOffset,
			int yOffset) {
		ShaderUtils.checkGlErrorTagged(TAG);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
		ShaderUtils.checkGlErrorTagged(TAG);
		// Same fallback as uploadTexture, but the failure is first logged with the bitmap size and
		// stack trace, then the ARGB_8888 copy is written at the same offset.
		try {
			GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, xOffset, yOffset, bitmap);
			ShaderUtils.checkGlErrorTagged(TAG);
		} catch (Exception e) {
			Log.error("bitmap size:" + bitmap.getWidth() + ":" + bitmap.getHeight());
			e.printStackTrace();

			Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
					Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(newBitmap);
			canvas.drawBitmap(bitmap, 0, 0, null);
			GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, xOffset, yOffset, newBitmap);
			newBitmap.recycle();
			ShaderUtils.checkGlErrorTagged(TAG);
		}

	}

	private void subtractBytes(int textureId, int width, int height) {
		final int bytesPerPixel = 4;
		totalBytes -= width * height * bytesPerPixel;
	}

	// Queues a texture to be released on the GL thread by recycleAll()
	public void addPending(FloatData textureInfo) {

		synchronized (pendingRecycle) {
			pendingRecycle.add(textureInfo);
		}
	}

}
