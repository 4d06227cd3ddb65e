/*
 * Implements GlSafe with a back-reference to the BufferPool that creates it.
 */
package com.a.a.buffer;

import com.a.a.f.b.gl.GlSafe;

class PoolOwnerRef implements GlSafe {
	final BufferPool pool;

	PoolOwnerRef(BufferPool pool) {
		this.pool = pool;
	}
}
