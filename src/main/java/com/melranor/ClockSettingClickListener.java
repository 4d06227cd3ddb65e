/*
 * Click handler that forwards any click to the ClockSettingLayout's onSettingClick, whatever view
 * was clicked.
 */
package com.melranor;

import android.view.View;

class ClockSettingClickListener implements View.OnClickListener {
    final ClockSettingLayout layout;

    ClockSettingClickListener(ClockSettingLayout layout) {
        this.layout = layout;
    }

    @Override public void onClick(View v) {
        layout.onSettingClick();
    }
}
