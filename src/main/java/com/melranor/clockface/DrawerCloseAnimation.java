package com.melranor.clockface;

import com.engine.graphics.scene.animation.Animation;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.R;

/**
 * Shows the disabled handle image when the animation ends.
 */
class DrawerCloseAnimation extends Animation {
	final SlideDrawer drawer;
	DrawerCloseAnimation(SlideDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onFinished(){
		// Because the constructor calls close, every new drawer ends up showing this off image.
		drawer.handle.setTexture(ResourceTexture.obtain(drawer.view,R.drawable.openbar_off));
	}
}
