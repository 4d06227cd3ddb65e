/*
 * Same alert screen as its parent, except the back button does nothing.
 */
package com.melranor;

import android.os.Bundle;

public class AlarmAlertFullScreen extends AlarmAlert {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onBackPressed() {
		return;
	}
	
}
