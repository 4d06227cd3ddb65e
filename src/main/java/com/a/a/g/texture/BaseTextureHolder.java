package com.a.a.g.texture;

import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;

/**
 * The lifecycle hooks are empty by default; subclasses override the ones they need.
 */
public class BaseTextureHolder {

	protected ViewBase context;

	public void onCreate() {
	}

	public void onPrepare() {
	}

	public void onUpdate() {
	}

	public BaseTextureHolder(ViewBase context, FloatData textureInfo) {
		this.context = context;
		this.textureInfo = textureInfo;
	}

	protected FloatData textureInfo;

	public FloatData getTextureInfo() {
		return textureInfo;
	}

}
