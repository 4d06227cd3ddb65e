/*
 * A package-private class with no fields, constructors or methods.
 */
package com.a.a.g.texture;

class TextureMarker {
}
