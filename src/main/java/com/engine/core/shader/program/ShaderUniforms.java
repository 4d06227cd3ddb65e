package com.engine.core.shader.program;

import android.opengl.GLES20;

import com.a.a.node.SceneNode;

/**
 * A program with the extra uniforms SceneNode fills when a node uses it as its custom program:
 * matrices, light, time and up to three textures, each on the next free texture unit.
 */
public abstract class ShaderUniforms extends GlProgramBase {
    public int modelViewMatrixHandle;
    public int normalMatrixHandle;
    public int transposedMatrixHandle;
    public int projectionMatrixHandle;
    public int lightPositionHandle;
    public int timeHandle;
    public int textureHandle;
    public int cubeTextureHandle;
    public int extraTextureHandle;
    private int nextUnit = 0;

    public static int toTextureUnit(int unit) {
        return GLES20.GL_TEXTURE0 + unit;
    }

    @Override
    public boolean onInit() {
        modelViewMatrixHandle = getUniformLocation("MATRIX_MV");
        normalMatrixHandle = getUniformLocation("MATRIX_NORMAL");
        transposedMatrixHandle = getUniformLocation("MATRIX_MV_T");
        projectionMatrixHandle = getUniformLocation("MATRIX_P");
        lightPositionHandle = getUniformLocation("u_lightPosition");
        timeHandle = getUniformLocation("u_time");
        textureHandle = getUniformLocation("sTexture");
        cubeTextureHandle = getUniformLocation("sCubeTexture");
        extraTextureHandle = getUniformLocation("sExtraTexture");
        return super.onInit();
    }

    // Sets the uniforms of the program's own that depend on the node being drawn.
    public abstract void applyNodeUniforms(SceneNode node);

    public boolean hasTextureUniforms() {
        return textureHandle != -1 || cubeTextureHandle != -1 || extraTextureHandle != -1;
    }

    public int nextTextureUnit() {
        return nextUnit++;
    }

    // After each draw, so the next node starts again from unit 0.
    public void releaseTextureUnits() {
        nextUnit = 0;
    }
}
