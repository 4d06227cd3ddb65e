/*
 * Edits one stored alarm on a clock-face screen. loadAlarm reads it from AlarmStore, and
 * initViews, which runs later through the posted EditorRefresher, builds the scene. The dial
 * reports a fraction of a day through onAngleChanged, which rewrites alarm.hour, alarm.minutes and
 * the label. The drawer reports on/off through onEnabledChanged, which saves. Touching the clock
 * toggles edit mode, and leaving edit mode saves the alarm as enabled. Time broadcasts between
 * startAlarmUpdates and stopAlarmUpdates keep the clock hands current.
 */
package com.melranor.clockface;

import static com.engine.graphics.scene.display.ScreenSize.dp;

import android.content.ContentResolver;
import android.content.IntentFilter;
import android.database.Cursor;

import com.engine.core.geometry.Bitmap2;
import com.engine.graphics.scene.animation.Animation;
import com.engine.graphics.scene.animation.Easing;
import com.engine.graphics.scene.animation.Tracker;
import com.engine.graphics.scene.display.ScreenSize;
import com.a.a.node.GridMesh;
import com.a.a.node.NodeGroup;
import com.a.a.a.label.TextLabel;
import com.engine.graphics.scene.view.ViewBase;
import com.a.a.g.texture.ResourceTexture;
import com.melranor.Alarm;
import com.melranor.AlarmStore;
import com.melranor.R;
import com.melranor.SetAlarm;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AlarmEditor extends NodeGroup implements AngleListener, EnabledListener{
	/**
	 * Fixed id of the one alarm this editor reads and writes.
	 */
	private final int alarmId = 1;
	private Alarm alarm;
	private TimeTickReceiver timeReceiver = new TimeTickReceiver(this);

	private GridMesh saveButton;
	GridMesh editOverlay;
	private AngleDial dial;
	private TextLabel timeLabel;
	private SlideDrawer drawer;
	private Date alarmTime = new Date();
	private Calendar alarmCalendar = Calendar.getInstance();
	private DateFormatSymbols dateSymbols = new DateFormatSymbols();
	private SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm");

	ClockFace clockFace;
	
	public AlarmEditor(ViewBase base) {
		super(base);
		loadAlarm();		
		// initViews is posted rather than called, so the views and clockFace stay null until the
		// widget manager runs it.
		base.getWidgetManager().post(new EditorRefresher(this));
	}

	/**
	 * Toggles edit mode, showing or hiding the save button and edit overlay.
	 */
	final void toggleEdit(){
		// The save button's visibility doubles as the edit-mode flag.
		if(saveButton.isDrawable()){
			exitEditMode();
		}
		else {
			enterEditMode();
		}
		markDirty();
	}
	
	private void enterEditMode() {
		saveButton.setDrawable(true);
		saveButton.getScale().set(0.0F, 0.0F, 0.0F);
		Animation showSave = new Animation();
		showSave.setEasing(Easing.SHOW);
		showSave.setScaleX(1.0F);
		showSave.setScaleY(1.0F);
		showSave.setScaleZ(1.0F);
		Tracker.stop(saveButton);
		// One scale-up animation drives both nodes, the button over 300 ms and the overlay over
		// 200 ms, each growing from the zero scale set just before.
		Tracker.start(saveButton,300,showSave);
		
		editOverlay.setDrawable(true);
		editOverlay.getScale().set(0.0F, 0.0F, 0.0F);
		Tracker.stop(editOverlay);
		Tracker.start(editOverlay,200,showSave);
		
		dial.activate();
		markDirty();
	}
	private void exitEditMode() {
			// The button vanishes at once, while the overlay shrinks over 200 ms and
			// EditCloseAnimation hides it when that ends.
			saveButton.setDrawable(false);
			
			Animation hideSave = new EditCloseAnimation(this);
			hideSave.setEasing(Easing.HIDE);
			hideSave.setScaleX(0.0F);
			hideSave.setScaleY(0.0F);
			hideSave.setScaleZ(0.0F);
			Tracker.stop(editOverlay);
			Tracker.start(editOverlay,200,hideSave);
			
			dial.deactivate();
			// Leaving edit mode always stores the alarm as enabled. drawer.open() only shows this,
			// since it does not call onEnabledChanged again.
			saveAlarm(true);
			drawer.open();
			markDirty();
		
	}	
	
	/**
	 * Every tick, clock change or zone change refreshes the clock face.
	 */
	private void registerTimeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.TIME_TICK");
		filter.addAction("android.intent.action.TIME_SET");
		filter.addAction("android.intent.action.TIMEZONE_CHANGED");
		view.getAppContext().registerReceiver(timeReceiver, filter);
	}
	/**
	 * Must follow registerTimeReceiver, because Android throws when unregistering a receiver that
	 * is not registered.
	 */
	private void unregisterTimeReceiver() {
		view.getAppContext().unregisterReceiver(timeReceiver);
	}

	/**
	 * Posts an update of the clock face to the current time.
	 */
	final void refreshClockFace(){
		// clockFace is set only in initViews, so broadcasts arriving before that do nothing.
		if(clockFace != null){
			view.getWidgetManager().post(new ClockFaceRefresher(this));
		}
	}
	
	private void updateDialAngle(){
		// Maps a 24-hour time onto one dial turn, e.g. 07:30 gives 7.5/24 = 0.3125. setAngle calls
		// back onAngleChanged, which turns this back into the same time and refreshes the label.
		float a = (alarm.hour + alarm.minutes/60f)/24f; 
		dial.setAngle(a);
	}
	
	private void updateTimeLabel(){
		if(alarm==null){
			return;
		}
		// Only the hour and minute of the reused Date change. hh:mm prints 12-hour time and the
		// calendar's AM_PM index picks the locale marker, e.g. 19:05 prints 07:05 followed by the
		// PM string.
		alarmTime.setHours(alarm.hour);
		alarmTime.setMinutes(alarm.minutes);
		// setHours works in the current zone, so the format and calendar must too.
		timeFormat.setTimeZone(TimeZone.getDefault());
		alarmCalendar.setTimeZone(TimeZone.getDefault());
		String formattedTime = timeFormat.format(alarmTime);
		alarmCalendar.setTime(alarmTime);
		String finalText = formattedTime + " " + dateSymbols.getAmPmStrings()[alarmCalendar.get(Calendar.AM_PM)];
		timeLabel.setText(finalText);
	}

	
	private void saveAlarm(boolean enabled){
		// The full row is written first and then its enabled flag; the set notice is shown only
		// when enabling.
		AlarmStore.setAlarm(
				view.getAppContext(),
				alarmId,
				enabled,
				alarm.hour,
				alarm.minutes,
				alarm.daysOfWeek,
				alarm.vibrate,
				alarm.label,
				alarm.alertName);
		AlarmStore.enableAlarm(view.getAppContext(),alarmId,enabled);
		if(enabled){
			SetAlarm.notifyAlarmSet(view.getAppContext(),alarm.hour,alarm.minutes,alarm.daysOfWeek);
		}
	}

	@Override
	public void onAngleChanged(float angle) {
		// Inverse of updateDialAngle: angle 0.3125 gives 7.5 hours, so hour 7 and round(0.5*60) =
		// 30 minutes.
		float alarmTimeInHoursFloat = angle*24;
		int alarmTimeInHours = (int) Math.floor(alarmTimeInHoursFloat);
		float minuteFloat = alarmTimeInHoursFloat - alarmTimeInHours; 
		int minutes = Math.round(minuteFloat*60);
		// A fraction that rounds up to 60 minutes is the next hour, e.g. 6.996 gives 07:00.
		if(minutes == 60){
			minutes = 0;
			alarmTimeInHours = (alarmTimeInHours + 1) % 24;
		}
		
		alarm.hour = alarmTimeInHours;
		alarm.minutes = minutes;
		
		updateTimeLabel();
		markDirty();
	}

	@Override
	public void onEnabledChanged(boolean enabled) {
		// A drawer toggle saves at once with the new on/off state.
		saveAlarm(enabled);		
	}
		
	public void initViews(){
		// Children are added back to front: dim backdrop, edit overlay, dial face, dial, clock,
		// hidden save button, label and drawer.
		GridMesh background = new GridMesh(view, ScreenSize.screenWidth, ScreenSize.screenHeight);
		background.setBitmap(new Bitmap2(0x88000000));
		addChild(background);
		
		editOverlay = new GridMesh(view, dp(215),dp(215));
		editOverlay.setDrawable(false);
		editOverlay.setTexture(new ResourceTexture(view,R.drawable.silderedit,false));
		addChild(editOverlay);
		
		GridMesh dialBackground = new GridMesh(view, dp(215),dp(215));
		dialBackground.setTexture(new ResourceTexture(view,R.drawable.silder,false));
		addChild(dialBackground);

		dial = new AngleDial(this.view, this);
		addChild(dial);
		
		clockFace = new ClockFace(this.view);
		clockFace.setSize(dp(100), dp(100));
		// Touching the clock face toggles edit mode.
		clockFace.setInputHandler(new SaveTouchListener(this));
		addChild(clockFace);
		
		saveButton = new GridMesh(view, dp(61), dp(61));
		saveButton.setDrawable(false);
		saveButton.setTexture(new ResourceTexture(view,R.drawable.save,false));
		addChild(saveButton);

		timeLabel = new TextLabel(this.view);
		timeLabel.getPosition().y = dp(150);
		
		timeLabel.setText("");
		addChild(timeLabel);

		drawer = new SlideDrawer(this.view, this);
		drawer.getPosition().y = dp(-150);
		// Reads alarm.enabled, so loadAlarm must already have found an alarm.
		if(alarm.enabled){
			drawer.open();
		}
		else{
			drawer.close();
		}
		addChild(drawer);
		
		// The label is set first and then the dial angle, whose callback rewrites the label again
		// from the same values.
		updateTimeLabel();
		updateDialAngle();
	}
	
	public void startAlarmUpdates(){
		// Refreshes once right away, since the next TIME_TICK can be up to a minute off.
		refreshClockFace();
		registerTimeReceiver();
	}
	
	public void stopAlarmUpdates(){
		unregisterTimeReceiver();
	}
	
	/**
	 * Loads the Alarm object with the alarmId identifier. When the store returns no cursor, an alarm is added first.
	 */
	public void loadAlarm(){
		ContentResolver c = this.view.getAppContext().getContentResolver();
		// The cursor only decides whether any alarm exists, and the alarm itself is fetched by
		// alarmId. A null cursor leads to one addAlarm and a second query.
		Cursor query = AlarmStore.getAlarmsCursor(c);
		if(query==null){
			AlarmStore.addAlarm(c);
			query = AlarmStore.getAlarmsCursor(c);
		}
		if(query.getCount() > 0){
			alarm = AlarmStore.getAlarm(c,alarmId);
			// An alarm without an alert gets a fixed fallback name.
			alarm.alertName = (alarm.alert==null) ? "melranor_silent" : alarm.alert.toString();
		}
		query.close();
	}
}
