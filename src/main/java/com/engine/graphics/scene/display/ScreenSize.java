package com.engine.graphics.scene.display;

import com.a.a.screen.Screen;

/**
 * Screen under the name the scene code uses: screenWidth and screenHeight are Screen's.
 */
public class ScreenSize extends Screen {

	/**
	 * Scales a size in density-independent pixels to screen pixels.
	 */
	public static float dp(float value) {
		return toScaledY(value);
	}

}
