package com.engine.core.geometry.data;

import com.engine.core.geometry.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Three floats per vertex (positions or normals) in a direct buffer that GL reads.
 */
public class VertexFloatData {
    private final FloatBuffer buffer;
    private int count = 0;

    public VertexFloatData(int capacity) {
        buffer = ByteBuffer.allocateDirect(capacity * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public FloatBuffer getBuffer() {
        return buffer;
    }

    // The number of vertices added so far.
    public int getCount() {
        return count;
    }

    // The number of vertices there is room for.
    public int size() {
        return buffer.capacity() / 3;
    }

    public void add(float x, float y, float z) {
        setVertex(count++, x, y, z);
    }

    public Vector3 get(int index) {
        return new Vector3(buffer.get(index * 3), buffer.get(index * 3 + 1), buffer.get(index * 3 + 2));
    }

    public void setX(int index, float x) {
        buffer.put(index * 3, x);
    }

    public void setY(int index, float y) {
        buffer.put(index * 3 + 1, y);
    }

    public void setVertex(int index, Vector3 vertex) {
        setVertex(index, vertex.x, vertex.y, vertex.z);
    }

    private void setVertex(int index, float x, float y, float z) {
        buffer.put(index * 3, x);
        buffer.put(index * 3 + 1, y);
        buffer.put(index * 3 + 2, z);
    }
}
