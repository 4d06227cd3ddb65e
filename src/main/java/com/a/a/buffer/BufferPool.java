/*
 * Pool of buffer entries with a GlSafe owner that points back to it; lastId, tmpIds and the
 * registry are static and shared by all pools.
 */
package com.a.a.buffer;

import java.util.ArrayList;

import com.a.a.f.b.gl.GlSafe;

public class BufferPool  {

    public static int lastId = -1;
    private GlSafe owner;

    static int[] tmpIds = new int[1];


    private ArrayList entries = new ArrayList();
    private static BufferRegistry registry = new BufferRegistry();

    public BufferPool() {
        // Every new pool resets the shared lastId to -1.
        lastId = -1;
        this.owner = new PoolOwnerRef(this);
    }
}
