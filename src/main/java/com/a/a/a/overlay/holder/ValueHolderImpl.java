/*
 * Keeps the Parent in one field; getData returns null until setData is called, and each set
 * replaces the last value.
 */
package com.a.a.a.overlay.holder;

import com.engine.core.scene.data.model.Parent;

public class ValueHolderImpl implements ValueHolder {

    private Parent data;

    @Override
    public void setData(Parent data) {
        this.data = data;
    }

    @Override
    public Parent getData() {
        return data;
    }
}
