/*
 * A touchable dial that turns an indicator bar around its centre and reports its position as a
 * fraction of a full turn. DialTouchListener feeds drag points to onDialMove, which converts them
 * to that fraction and hands it to setAngle. setAngle notifies the AngleListener and rotates the
 * indicator group. activate and deactivate only shift the bar outward or back.
 */
package com.melranor.clockface;

import static com.engine.graphics.scene.display.ScreenSize.dp;

import com.gfx.util.Log;
import com.a.a.node.GridMesh;
import com.a.a.node.NodeGroup;
import com.engine.graphics.scene.view.ViewBase;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.R;

public class AngleDial extends NodeGroup {
	private NodeGroup indicatorGroup;
	private GridMesh indicator;
	private float angle;
	boolean active = false;
	private AngleListener listener;
	
	public AngleDial(ViewBase base,AngleListener listener) {
		super(base);
		this.listener = listener;
		this.indicatorGroup = new NodeGroup(base);
		this.addChild(indicatorGroup);
		
		this.indicator = new GridMesh(base,dp(21),dp(215));
		indicator.setTexture(new ResourceTexture(base,R.drawable.silderbar,false));
		indicatorGroup.addChild(indicator);
		setSize(dp(230),dp(230));
		setInputHandler(new DialTouchListener(this));
	}


	final void onDialMove(float x,float y) {
        // atan2(x, y) measures from the +y axis toward +x. For example, (1,0) gives 90°, a quarter
        // turn, and (-1,0) gives -90°, which is wrapped below to 270°, or 0.75.
        float degrees = (float) Math.toDegrees(Math.atan2(x, y));
        Log.debug("silder onMove" + x +":"+y+"  degree:"+degrees);
		if(degrees < 0){
			degrees = 360+degrees;
		}
		float angle = degrees / 360;	
		setAngle(angle);
		markDirty();
	}
	
	
	
	public void setAngle(float angle){
		this.angle = angle;
		listener.onAngleChanged(angle);
		// The listener runs before the rotation changes, and the rotation is negative, so a
		// growing fraction turns the bar the other way.
		indicatorGroup.getRotation().z = -1f*angle * 360f;
	}

	public void activate() {
		active = true;
		// While active, the indicator is pushed out by dp(20).
		indicator.getPosition().y = dp(20);
	}

	public void deactivate() {
		active = false;
		indicator.getPosition().y = 0;
	}

}
