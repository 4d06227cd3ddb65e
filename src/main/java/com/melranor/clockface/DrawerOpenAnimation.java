package com.melranor.clockface;

import com.engine.graphics.scene.animation.Animation;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.R;

/**
 * Shows the enabled handle image when the animation ends.
 */
class DrawerOpenAnimation extends Animation {
	final SlideDrawer drawer;
	DrawerOpenAnimation(SlideDrawer drawer) {
		this.drawer = drawer;
	}

	@Override
	public void onFinished(){
		// The texture swaps only after the 500 ms animation ends, so the handle keeps its old
		// image until then.
		drawer.handle.setTexture(ResourceTexture.obtain(drawer.view,R.drawable.openbar));				
	}
}
