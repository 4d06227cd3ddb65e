package com.engine.core.shader.program;

import android.opengl.GLES20;

import com.a.a.f.a.filter.ShaderProgram;

/**
 * A shader program whose attribute and uniform handles are looked up by the engine's names once
 * it is linked. A handle is -1 when the program does not use that name.
 */
public class GlProgramBase extends ShaderProgram {
    public int mvpMatrixHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int normalHandle;
    public int colorHandle;
    public int alphaHandle;
    private int tintHandle;

    @Override
    public boolean onInit() {
        mvpMatrixHandle = getUniformLocation("MATRIX_MVP");
        positionHandle = getAttribLocation("a_position");
        texCoordHandle = getAttribLocation("a_texCoord");
        normalHandle = getAttribLocation("a_normal");
        colorHandle = getAttribLocation("a_color");
        alphaHandle = getUniformLocation("u_alpha");
        tintHandle = getUniformLocation("u_color");
        return true;
    }

    @Override
    protected void onUseProgram() {
    }

    // The colour (premultiplied RGBA, 0..1) that tinting programs multiply by.
    public void setColor(float[] color) {
        GLES20.glUniform4fv(tintHandle, 1, color, 0);
    }

    public void setAlpha(float alpha) {
        GLES20.glUniform1f(alphaHandle, alpha);
    }
}
