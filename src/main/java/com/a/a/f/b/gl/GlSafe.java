/*
 * An empty interface that declares no methods for implementers.
 */
package com.a.a.f.b.gl;

public interface GlSafe {
}
