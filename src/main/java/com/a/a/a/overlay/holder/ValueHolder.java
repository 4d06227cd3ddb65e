/*
 * Gives read and write access to a single Parent value.
 */
package com.a.a.a.overlay.holder;

import com.engine.core.scene.data.model.Parent;

public interface ValueHolder {

    void setData(Parent parent);

    Parent getData();
}
