package com.engine.core.state;

import android.opengl.Matrix;

/**
 * The GL state shared by every node while a frame is drawn: the camera matrices (set by
 * SceneRenderer), a stack of model matrices and the global alpha. A node draws with
 * currentMatrix = baseMatrix x the model matrix on top of the stack.
 */
public class GlState {
    private static final int MAX_DEPTH = 32;

    public static float[] projectionMatrix = new float[16];
    public static float[] inverseProjectionMatrix = new float[16];
    public static float[] viewMatrix = new float[16];
    public static float[] viewProjectionMatrix = new float[16];
    public static float[] cameraMatrix = new float[16];
    public static float[] mvpMatrix = new float[16];
    public static float[] currentMatrix = new float[16];
    public static float[] baseMatrix = new float[16];
    public static float[] matrixStack = new float[16 * MAX_DEPTH];
    // Offset of the top model matrix in matrixStack, 16 floats per level.
    public static int stackOffset = 0;

    private static final Color color = new Color();
    private static final float[] alphaStack = new float[MAX_DEPTH];

    public static class Color {
        // The global alpha, 0..1, that every node's own alpha is multiplied by.
        public float a = 1.0F;
    }

    // Until the surface has a size the camera is the identity.
    public static void init() {
        Matrix.setIdentityM(cameraMatrix, 0);
        beginFrame();
    }

    // Every frame starts from the camera, an identity model matrix and full alpha.
    public static void beginFrame() {
        System.arraycopy(cameraMatrix, 0, baseMatrix, 0, 16);
        stackOffset = 0;
        Matrix.setIdentityM(matrixStack, 0);
        color.a = 1.0F;
    }

    public static Color getColor() {
        return color;
    }

    public static void translate(float x, float y, float z) {
        Matrix.translateM(matrixStack, stackOffset, x, y, z);
    }

    public static void rotate(float angle, float x, float y, float z) {
        Matrix.rotateM(matrixStack, stackOffset, angle, x, y, z);
    }

    public static void scale(float x, float y, float z) {
        Matrix.scaleM(matrixStack, stackOffset, x, y, z);
    }

    // Saves the model matrix and alpha: the copy on top is what the group and its children change.
    public static void pushState() {
        System.arraycopy(matrixStack, stackOffset, matrixStack, stackOffset + 16, 16);
        alphaStack[stackOffset / 16] = color.a;
        stackOffset += 16;
    }

    public static void popState() {
        stackOffset -= 16;
        color.a = alphaStack[stackOffset / 16];
    }

    // Sets what a group's children are drawn under: the group's own alpha (0..1) on top of the
    // alpha the group was drawn under.
    public static void setAlpha(float alpha, float parentAlpha) {
        color.a = alpha * parentAlpha;
    }
}
