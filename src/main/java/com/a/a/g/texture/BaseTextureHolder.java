/*
 * Base for textures: stores the owning view and the FloatData describing the GL texture, and
 * offers empty onCreate, onUpdate and onPrepare hooks.
 */
package com.a.a.g.texture;

import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;

public class BaseTextureHolder {

	protected ViewBase view;

	public void onCreate() {
	}

	public void onPrepare() {
	}

	public void onUpdate() {
	}

	public BaseTextureHolder(ViewBase view, FloatData textureInfo) {
		this.view = view;
		this.textureInfo = textureInfo;
	}

	protected FloatData textureInfo;

	public FloatData getTextureInfo() {
		return textureInfo;
	}

}
