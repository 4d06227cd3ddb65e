package com.engine.core.geometry;

import android.opengl.GLES20;

/**
 * How a node's vertices are joined when drawn.
 */
public enum PrimitiveType {
    TRIANGLES(GLES20.GL_TRIANGLES);

    private final int glMode;

    PrimitiveType(int glMode) {
        this.glMode = glMode;
    }

    public int glMode() {
        return glMode;
    }
}
