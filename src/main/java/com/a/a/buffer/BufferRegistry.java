/*
 * A Registry subclass with nothing added, used as BufferPool's shared registry.
 */
package com.a.a.buffer;

import com.app.engine.util.Registry;

class BufferRegistry extends Registry {

}
