/*
 * Holds one vertex colour per slot in a native-order direct float buffer that GL can read in
 * place; slots are written by index, so no count of written vertices is kept here.
 */
package com.engine.core.geometry.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Four colour values (r, g, b, a) per vertex, 0-255 as Bitmap2 holds them.
 */
public class ColorData {
    private final FloatBuffer buffer;

    public ColorData(int capacity) {
        // Four floats of four bytes per vertex, so a capacity of 10 vertices allocates 160 bytes.
        buffer = ByteBuffer.allocateDirect(capacity * 4 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void setColor(int index, float red, float green, float blue, float alpha) {
        // Absolute puts leave the buffer position at 0; vertex 2 fills floats 8 to 11, and an
        // index past the capacity throws IndexOutOfBoundsException.
        buffer.put(index * 4, red);
        buffer.put(index * 4 + 1, green);
        buffer.put(index * 4 + 2, blue);
        buffer.put(index * 4 + 3, alpha);
    }
}
