/*
 * Settings screen that loads its preferences from XML and keeps each speed list enabled only while
 * its feature is on. Boat speed follows show_boats, bird speed follows a non-zero birds_num, and
 * cloud speed follows show_clouds. Each list is first set from the stored value, then kept in sync
 * by a change listener.
 */
package com.valdavio.livewallpaper.chinesepainting;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class ChinesePaintingSettings extends PreferenceActivity {

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.chinese_painting_settings);
		
		SharedPreferences spre = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		
		final ListPreference boats_speed_lp = (ListPreference)
				findPreference("boats_speed");
		// Reads the stored value with the same default of true used when nothing has been saved,
		// so the list starts enabled on a fresh install.
		boats_speed_lp.setEnabled(
				spre.getBoolean("show_boats", true));
		
		CheckBoxPreference showboats_cbp =  (CheckBoxPreference) 
				findPreference("show_boats");
		showboats_cbp.setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// A CheckBoxPreference delivers a Boolean, so equals(true) tests the new
						// checked state; returning true lets the new value be saved.
						boats_speed_lp.setEnabled(newValue.equals(true));
						return true;
					}
				});

		final ListPreference birds_speed_lp = (ListPreference)
				findPreference("birds_speed");
		// birds_num is stored as a string; "0" disables the speed list, and a value that is not an
		// integer throws NumberFormatException.
		birds_speed_lp.setEnabled(Integer.parseInt(spre.getString("birds_num", "1"))!= 0);
		
		ListPreference birdsnum_lp =  (ListPreference) 
				findPreference("birds_num");
		birdsnum_lp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				birds_speed_lp.setEnabled(
						Integer.parseInt(newValue.toString())!=0);
				return true;
			}
		});
		
		final ListPreference clouds_speed_lp = (ListPreference)
				findPreference("clouds_speed");
		clouds_speed_lp.setEnabled(
				spre.getBoolean("show_clouds", true));
		
		CheckBoxPreference showcloubs_cpb = (CheckBoxPreference)
				findPreference("show_clouds");
		showcloubs_cpb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			
			public boolean onPreferenceChange(Preference preference,
					Object newValue) {
				clouds_speed_lp.setEnabled(newValue.equals(true));
				return true;
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
