/*
 * Main screen: a vertical layout holding a SceneView that shows an AlarmEditor scene, optionally
 * followed by a banner view. A menu opens alarm setup, settings or the app's market page. onCreate
 * sets up remoteConfig first, because showBannerAd reads from it before the content view is set.
 * fetchConfig runs last and passes a RemoteConfigCompleteListener holding this activity. The
 * editor's alarm updates start in onResume and stop in onPause, and the scene is removed in
 * onDestroy.
 */
package com.melranor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.engine.graphics.scene.view.SceneView;
import com.melranor.clockface.AlarmEditor;
import com.gfx.util.Log;

public class AlarmClockActivity extends android.support.v7.a.u {
	
	private AlarmEditor editor;
	
	private SceneView sceneView;
	
	private LinearLayout rootLayout;
	
	com.google.firebase.b.a remoteConfig;
	
	private void fetchConfig() {
        Log.info("start fetchConfig...");
        // The long returned for the key "update_config_duration" becomes the argument of the next
        // call, whose result gets the completion listener.
        long cacheExpiration = remoteConfig.a("update_config_duration");
        remoteConfig.a(cacheExpiration).a(new RemoteConfigCompleteListener(this)); 
  }
	
	/**
	 * Must run before showBannerAd and fetchConfig, which both dereference remoteConfig.
	 */
	private void initConfig() {
		remoteConfig = com.google.firebase.b.a.a();
        com.google.firebase.b.g configSettings = new com.google.firebase.b.i()
                .a(false)
                .a();
        remoteConfig.a(configSettings);
        remoteConfig.a(R.xml.remote_config_defaults);
    }
	
	private void showBannerAd() {
		// A banner is added only when the boolean looked up for "main_banner_enable" is true. The
		// string for "main_banner_id" is used both in the call with this activity and as the
		// view's unit id.
		boolean isEnable = remoteConfig.c("main_banner_enable");
        if (isEnable) {
            String adUnitId = remoteConfig.b("main_banner_id");
            com.google.android.gms.ads.l.a(this,adUnitId);
            com.google.android.gms.ads.h adView = new com.google.android.gms.ads.h(this);
            adView.setAdSize(com.google.android.gms.ads.g.a);
            adView.setAdUnitId(adUnitId);
            LinearLayout.LayoutParams adViewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Added after the scene surface, so the banner sits below it at its wrapped height.
            rootLayout.addView(adView, adViewLayoutParams);
            adView.a(new com.google.android.gms.ads.f().a());
        }
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initConfig();
		sceneView = new SceneView(this);
        editor = new AlarmEditor(sceneView);
        rootLayout = new LinearLayout(this);
        // Alpha 0x88 makes the background about half-transparent black.
        rootLayout.setBackgroundColor(0x88000000);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // With weight 1, the full-height surface shrinks by whatever height the banner takes, so
        // both fit.
        viewParams.weight = 1.0f;
        rootLayout.addView(sceneView.getSurfaceView(), viewParams);
        showBannerAd();
        sceneView.setScene(editor);
        setContentView(rootLayout);
        fetchConfig();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tatmain_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

	@Override
	protected void onDestroy() {
		Log.info("AlarmClockActivity onDestroy");
		sceneView.removeScene(editor);
		super.onDestroy();
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_toggle_clock:
			Intent setAlarm = new Intent(this, SetAlarm.class);
			setAlarm.putExtra("melranor_alarm_id", 1);//这个是硬编码
			startActivity(setAlarm);
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, SettingsActivity.class));
			return true;
		case R.id.rate_app:
			Uri uri = Uri.parse("market://details?id="+"com.melranor");
	  		Intent rate = new Intent(Intent.ACTION_VIEW, uri);
	  		startActivity(rate);
	  		return true;
		default:
			break;
	}
	    	
        return super.onOptionsItemSelected(item);
    }

	@Override
	protected void onPause() {
		super.onPause();
		if(editor != null)
			editor.stopAlarmUpdates();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(editor != null)
			editor.startAlarmUpdates();
	}
}
