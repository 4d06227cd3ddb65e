/*
 * An empty class; GlTextureLoader keeps one static instance of it.
 */
package com.a.a.g.texture;

public class TextureLock {

}
