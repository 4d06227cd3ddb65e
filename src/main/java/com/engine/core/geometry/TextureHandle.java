package com.engine.core.geometry;

/**
 * What a node binds when it draws: the GL name of a texture, 0 while there is none.
 */
public interface TextureHandle {

	int getId();

}
