package com.engine.graphics.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {

	/**
	 * Height of the status bar in pixels, 0 when the system does not say.
	 */
	public static int getTopInset(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("status_bar_height", "dimen", "android");
		return id == 0 ? 0 : resources.getDimensionPixelSize(id);
	}

}
