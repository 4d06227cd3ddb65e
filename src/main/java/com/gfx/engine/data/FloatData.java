package com.gfx.engine.data;

import com.engine.graphics.scene.view.ViewBase;

/**
 * Texture info: the GL texture name (0 while none is uploaded) and its size in pixels.
 */
public class FloatData {

	private int textureId;
	private int width;
	private int height;

	public FloatData(ViewBase view) {
		this(view, 0, false);
	}

	// The view and the flag are not kept: nothing reads them.
	public FloatData(ViewBase view, int textureId, boolean renewable) {
		this.textureId = textureId;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getTextureId() {
		return textureId;
	}

	public void setTextureId(int textureId) {
		this.textureId = textureId;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean isValid() {
		return textureId != 0;
	}

}
