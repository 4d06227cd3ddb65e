package com.melranor.clockface;

import static com.engine.graphics.scene.display.ScreenSize.dp;

import com.a.a.node.GridMesh;
import com.a.a.node.NodeGroup;
import com.engine.graphics.scene.view.ViewBase;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * NodeGroup with a background, an hour hand and a minute hand.
 *   - initial date will be current time
 *   - time will reset just by calling updateTime() 
 */
public class ClockFace extends NodeGroup{
	
	/**
	 * Both hands are drawn full size over the background and turned only by their z rotation.
	 */
	private final GridMesh hourHand,minuteHand;
	private Date lastTime = new Date();
	private Calendar calendar = GregorianCalendar.getInstance();

	public ClockFace(ViewBase base){
		super(base);
		GridMesh background = new GridMesh(base, dp(215),dp(215));
		background.setTexture(new ResourceTexture(base,R.drawable.bg,false));
		this.addChild(background);
		
		hourHand = new GridMesh(base, dp(215),dp(215));
		hourHand.setTexture(new ResourceTexture(base,R.drawable.hours,false));
		this.addChild(hourHand);

		minuteHand = new GridMesh(base, dp(215),dp(215));
		minuteHand.setTexture(new ResourceTexture(base,R.drawable.min,false));
		this.addChild(minuteHand);
		
		updateTime();
	}
	
	/**
	 * Sets the hands to the current time without animation.
	 */
	public void updateTime(){
		lastTime.setTime(System.currentTimeMillis());
		// The zone is read again, as TIMEZONE_CHANGED also refreshes the hands.
		calendar.setTimeZone(TimeZone.getDefault());
		calendar.setTime(lastTime);
		int min = calendar.get(Calendar.MINUTE) ;
		int hour = calendar.get(Calendar.HOUR);
		
		// Calendar.HOUR is 0-11, so 12 o'clock is 0. Each hour is 30 degrees plus up to 30 more
		// for the minutes. For 3:30 this gives -90 - 15 = -105.
		hourHand.getRotation().z = -1f*hour / 12f * 360f  - min/60f*30f ;
		// Six degrees per minute, so 30 minutes gives -180.
		minuteHand.getRotation().z = -1f*min/60f * 360f;
		
		markDirty();
	}

}
