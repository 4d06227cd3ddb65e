package com.engine.core.scene.data.model;

/**
 * Whatever a node or sprite is attached to, as held by a ValueHolder.
 */
public interface Parent {
}
