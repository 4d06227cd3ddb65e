package com.a.a.g.texture;

import com.engine.core.geometry.TextureHandle;
import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.gfx.util.Log;

public abstract class BaseTexture extends BaseTextureHolder implements TextureHandle {

	public int textureId;

	private int textureType = 0;

	public int getByteSize() {
		return byteSize;
	}

	public void setByteSize(int byteSize) {
		this.byteSize = byteSize;

	}

	private int byteSize = 0;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	private int priority = 0;

	public BaseTexture(ViewBase context, int textureType, FloatData textureInfo) {
		super(context, textureInfo);
		init(textureType);

	}

	private void init(int textureType) {
		context.getInputHandler().put(this);
		this.textureType = textureType;
	}

	@Override
	public void onCreate() {
		// textureId holds the frame count of the last use (getId loads on every draw), not a GL
		// name. TextureCache releases lower values, used longest ago, first.
		textureId = ViewBase.getFrameCount();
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
			float x = sizeValue - byteSize;

			// A shrink is logged as an error but still applied.
			if(x<0){
				Log.error("prepareTextureEnd error:"+sizeValue+"   "+byteSize+"   "+x);
			}

			context.getInputHandler().addSize(x);

			byteSize = sizeValue;
		}
	}

	public void setGeneration(int generation) {
		this.generation = generation;
	}

	private int generation = 0;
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
		context.getEventHandler().releaseTexture(getTextureInfo());
	}

	public void load() {
		onCreate();
	}

	public void upload() {
		onUpdate();
		onPrepare();
	}

}
