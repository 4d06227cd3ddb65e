/*
 * Collects triangle indices one face at a time in a native-order direct short buffer, counting the
 * faces so a draw call knows how many indices to read.
 */
package com.engine.core.geometry.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Triangle indices, three shorts per face.
 */
public class ShortData {
    private final ShortBuffer buffer;
    private int faceCount = 0;

    public ShortData(int faceCapacity) {
        // Three shorts of two bytes per face, so room for 4 faces is 24 bytes.
        buffer = ByteBuffer.allocateDirect(faceCapacity * 3 * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
    }

    public ShortBuffer getBuffer() {
        return buffer;
    }

    // The number of faces added so far.
    public int getFaceCount() {
        return faceCount;
    }

    public void addTriangle(short first, short second, short third) {
        // Absolute puts keep the position at 0 for GL; the second face fills slots 3 to 5, and a
        // face past the capacity throws here, before faceCount changes.
        buffer.put(faceCount * 3, first);
        buffer.put(faceCount * 3 + 1, second);
        buffer.put(faceCount * 3 + 2, third);
        faceCount++;
    }
}
