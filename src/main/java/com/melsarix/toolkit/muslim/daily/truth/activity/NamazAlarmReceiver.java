/*
 * Shows a prayer time alert inside a given activity when a broadcast with the NOTIFY action
 * arrives. The receiver reads the prayer name, time and extra text from the intent, then on the
 * activity's UI thread recolors the prayer rows of MainActivity's main fragment when the activity
 * is a MainActivity, and shows a dialog with the three values. register and unregister must be
 * called in pairs, since the receiver is bound to that one activity.
 */
package com.melsarix.toolkit.muslim.daily.truth.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.dexv.dialog.SweetAlertDialog;

import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazFragment;

public class NamazAlarmReceiver {

	public final BroadcastReceiver	notificationReceiver	= new BroadcastReceiver() {
																
																@Override
																public void onReceive(Context context, Intent intent) {
																
																	final String namazName = intent.getStringExtra("namazName");
																	final String namazTime = intent.getStringExtra("namazTime");
																	final String namazImp = intent.getStringExtra("namazImp");
																	activity.runOnUiThread(new Runnable() {
																		
																		@Override
																		public void run() {
																			
																			// A null namazName makes highlightPrayerCard throw
																			// on equals; that, like any other error here, is
																			// swallowed so the dialog below still shows.
																			try{
																				if(activity instanceof MainActivity){
																					MainActivity mainMenu  = (MainActivity) activity;
																					NamazFragment fragment = mainMenu.mainFragment;
																					highlightPrayerCard(namazName,fragment, activity);
																				}
																			}catch(Exception e){
																				
																			}
																			
																			SweetAlertDialog d =	new SweetAlertDialog(context).setTitleText(activity.getResources().getString(R.string.time_for)+" "+ namazName).setContentText(namazTime+"\n\n"+namazImp+"\n");
																			d.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
																			d.setCustomImage(R.drawable.mosque_nav);
																			d.setCanceledOnTouchOutside(true);
																			d.setCancelable(true);
																			d.showCancelButton(false);
																			d.setTransparentBackground();
																			d.show();
																			// Looked up after show, since the dialog creates its
																			// views when first shown.
																			TextView mText = (TextView) d.findViewById(R.id.content_text);	
																			mText.setGravity(Gravity.CENTER);
																			d .getCustomImage().setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimaryDark));																			
																		}
																	});
																	
																	
																}
															};

	private Activity	activity;
	
	public NamazAlarmReceiver(Activity activity) {
		this.activity = activity;
	}
	
	
	/**
	 * Each prayer colors its own row active and resets the row of the prayer before it: fajr
	 * lights row2 and resets row1, sunrise lights row3 and resets row2, and isha wraps round to
	 * row1 and resets row6. The reset row goes white for fajr, dhuhr and maghrib and grey for
	 * sunrise, asr and isha; a name matching none of the six changes nothing.
	 */
	private void highlightPrayerCard(final String namazName, NamazFragment fragment,final Activity activity) {
		
		int prayerActiveColor = ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight);
		int grayColor = ContextCompat.getColor(activity, R.color.sunrise_grey);
		
		if (namazName.equals(NamazFragment.fajrName)) {
			fragment.row2.setBackgroundColor(prayerActiveColor);
			fragment.row1.setBackgroundColor(Color.WHITE);
		}
		else if (namazName.equals(NamazFragment.sunriseName)) {
			fragment.row3.setBackgroundColor(prayerActiveColor);
			fragment.row2.setBackgroundColor(grayColor);
		}
		else if (namazName.equals(NamazFragment.dhuhrName)) {
			fragment.row4.setBackgroundColor(prayerActiveColor);
			fragment.row3.setBackgroundColor(Color.WHITE);
		}
		else if (namazName.equals(NamazFragment.asrName)) {
			fragment.row5.setBackgroundColor(prayerActiveColor);
			fragment.row4.setBackgroundColor(grayColor);
		}
		else if (namazName.equals(NamazFragment.maghribName)) {
			fragment.row6.setBackgroundColor(prayerActiveColor);
			fragment.row5.setBackgroundColor(Color.WHITE);
		}
		else if (namazName.equals(NamazFragment.ishaName)) {
			fragment.row1.setBackgroundColor(prayerActiveColor);
			fragment.row6.setBackgroundColor(grayColor);
		}
		
	}
	

	public void register() {
		// androidx.core 1.6 (the newest whose resources link against API 29) has no
		// ContextCompat.registerReceiver, so the platform call registers it.
		activity.registerReceiver(notificationReceiver, new IntentFilter("com.melsarix.toolkit.muslim.daily.truth.NOTIFY"));
	}

	/**
	 * Throws IllegalArgumentException if the receiver is not registered, so call it only after
	 * register.
	 */
	public void unregister() {
		activity.unregisterReceiver(notificationReceiver);
	}
}
