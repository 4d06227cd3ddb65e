package com.a.a.g.texture;

import com.engine.graphics.scene.view.ViewBase;
import com.gfx.engine.data.FloatData;
import com.gfx.util.Log;

public abstract class BaseTexture extends BaseTextureHolder {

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
		// textureId holds the frame count at creation, not a GL name. TextureCache releases lower
		// values, created earlier, first.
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

	}

}
