/*
 * Appends u, v pairs per vertex into a native-order direct float buffer, in the order the vertices
 * are added.
 */
package com.engine.core.geometry.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Two texture coordinates (u, v) per vertex.
 */
public class TexCoordData {
    private final FloatBuffer buffer;
    private int count = 0;

    public TexCoordData(int capacity) {
        // Two floats of four bytes per vertex: 10 vertices take 80 bytes.
        buffer = ByteBuffer.allocateDirect(capacity * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    public void add(float u, float v) {
        // The third pair added goes to slots 4 and 5.
        buffer.put(count * 2, u);
        buffer.put(count * 2 + 1, v);
        count++;
    }
}
