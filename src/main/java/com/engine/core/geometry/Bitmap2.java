package com.engine.core.geometry;

/**
 * An RGBA colour, each channel 0-255. Used as a node's tint and as the vertex colour of meshes.
 */
public class Bitmap2 {
    public int red;
    public int green;
    public int blue;
    public int alpha;
    /**
     * The colour handed to the shader: 0..1 and premultiplied by the alpha given to setAlpha,
     * since the renderer blends with GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
     */
    public final float[] color = new float[4];

    public Bitmap2(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    // 0xAARRGGBB, e.g. 0x88000000 is black at alpha 136.
    public Bitmap2(int argb) {
        this((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, (argb >>> 24));
    }

    // Opaque white changes nothing, so only another colour tints.
    public boolean isTinted() {
        return red != 255 || green != 255 || blue != 255 || alpha != 255;
    }

    // alpha (0..1) scales the colour's own alpha, e.g. the node's effective alpha.
    public void setAlpha(float alpha) {
        float a = this.alpha / 255.0F * alpha;
        color[0] = red / 255.0F * a;
        color[1] = green / 255.0F * a;
        color[2] = blue / 255.0F * a;
        color[3] = a;
    }
}
