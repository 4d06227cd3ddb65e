package com.a.a.a.overlay.holder;

import com.app.engine.core.overlay.model.Parent;

/**
 * Holds one Parent instance; setData replaces whatever was stored before.
 */
public interface ValueHolder {

    void setData(Parent parent);

    Parent getData();
}
