/*
 * An on/off slider. Touches reach toggle through DrawerTouchListener, and open and close slide the
 * handle to x = dp(20) or dp(-20) over 500 ms, swapping its image when the animation ends. The
 * open flag changes at once, before the animation runs. Only toggle reports the new state to the
 * EnabledListener, so calling open or close directly changes the look without a callback.
 */
package com.melranor.clockface;

import static com.engine.graphics.scene.display.ScreenSize.dp;

import com.engine.graphics.scene.animation.Animation;
import com.engine.graphics.scene.animation.Tracker;
import com.a.a.node.GridMesh;
import com.a.a.node.NodeGroup;
import com.engine.graphics.scene.view.ViewBase;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.R;

public class SlideDrawer extends NodeGroup {
	
	final GridMesh handle;
	private boolean open = false;
	private EnabledListener callback;

	public SlideDrawer(ViewBase base,EnabledListener callback) {
		super(base);
		
		this.callback = callback;
		
		GridMesh drawer = new GridMesh(base, dp(94.5f),dp(40));
		drawer.setTexture(ResourceTexture.obtain(base, R.drawable.openbg));
		this.addChild(drawer);
		
		handle = new GridMesh(base, dp(57),dp(39.5f));
		handle.setTexture(ResourceTexture.obtain(base, R.drawable.openbar));
		this.addChild(handle);

		// Starts in the off state: the handle begins with the enabled image and changes to the
		// disabled one when this first animation ends.
		close();
		setSize(dp(94.5f), dp(40));
		setInputHandler(new DrawerTouchListener(this));
	}
	
	
	public void toggle(){
		if(!open){
			open();
		}
		else {
			close();
		}
		callback.onEnabledChanged(open);
	}
	
	public void open(){
		this.open = true;				
		Animation drawerOpen = new DrawerOpenAnimation(this);
		drawerOpen.setX(dp(20));				
		// Stopping first lets a new press replace a slide that is still running.
		Tracker.stop(handle);
		Tracker.start(handle,500,drawerOpen);
		markDirty();
	}
	public void close(){
		this.open = false;
		Animation drawerClose = new DrawerCloseAnimation(this);
		drawerClose.setX(dp(-20));
		Tracker.stop(handle);
		Tracker.start(handle,500,drawerClose);
		markDirty();
	}

}
