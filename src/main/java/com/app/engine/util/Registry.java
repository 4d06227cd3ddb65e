package com.app.engine.util;

/**
 * Base of the engine's registries (BufferRegistry); it holds nothing itself.
 */
public class Registry {
}
