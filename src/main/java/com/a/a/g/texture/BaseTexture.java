package com.a.a.g.texture;

import com.engine.core.geometry.TextureHandle;
import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.gfx.util.Log;

public abstract class BaseTexture extends BaseTextureHolder implements TextureHandle {

	public int lastUsedFrame;

	private int textureType = 0;

	public int getByteSize() {
		return byteSize;
	}

	public void setByteSize(int byteSize) {
		this.byteSize = byteSize;

	}

	private int byteSize = 0;

	public void setWidth(int width) {
		this.width = width;
	}

	private int width = 0;

	public BaseTexture(ViewBase view, int textureType, FloatData textureInfo) {
		super(view, textureInfo);
		init(textureType);

	}

	private void init(int textureType) {
		view.getTextureCache().put(this);
		this.textureType = textureType;
	}

	@Override
	public void onCreate() {
		// The frame count of the last use (getId loads on every draw).
		// TextureCache releases lower values, used longest ago, first.
		lastUsedFrame = ViewBase.getFrameCount();
	}

	// Reports the change of the texture's byte size (4 bytes per pixel) to the cache
	@Override
	public void onPrepare() {

		// Example: 256x128 is 131072 bytes. Only the difference from the last recorded size is
		// reported, so repeated calls add nothing.
		int sizeValue = getTextureInfo().getWidth()
				* getTextureInfo().getHeight()
				* 4;
		
		if (byteSize != sizeValue) {
			float delta = sizeValue - byteSize;

			// A shrink is logged as an error but still applied.
			if(delta<0){
				Log.error("prepareTextureEnd error:"+sizeValue+"   "+byteSize+"   "+delta);
			}

			view.getTextureCache().addSize(delta);

			byteSize = sizeValue;
		}
	}

	public void setHeight(int height) {
		this.height = height;
	}

	private int height = 0;
	private int reserved = 0;

	public void prepareNow() {
		// Only allowed on the GL thread; a recorded thread id of 0 also throws.
		if (ViewBase.getThreadId() == 0
				|| ViewBase.getThreadId() != Thread.currentThread().getId()) {
			throw new RuntimeException("Only the GL thread can prepareTextureNow.");
		}
		onUpdate();
		onPrepare();

	}

	public TextureHandle getHandle() {
		return this;
	}

	// Asked on the GL thread each time a node draws with this texture: the texture is marked as
	// used on this frame and uploaded first if it has to be.
	@Override
	public int getId() {
		load();
		upload();
		return getTextureInfo().getTextureId();
	}

	public void release() {
		view.getTextureLoader().releaseTexture(getTextureInfo());
	}

	public void load() {
		onCreate();
	}

	public void upload() {
		onUpdate();
		onPrepare();
	}

}
