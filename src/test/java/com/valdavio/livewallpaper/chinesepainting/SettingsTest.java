/*
 * Opens the settings activities through SettingsHost and drives them by taps on their ListView. It
 * checks that each speed setting is enabled only while its item is shown, that choices land in the
 * default SharedPreferences and persist across a reopen, and that SVPViewPreference rows show
 * their title, text and image and start a view of their url. The black and white wallpaper's
 * settings activity opens with an empty content view. The main looper is idled after each tap so
 * that clicks and dialogs run.
 */
package com.valdavio.livewallpaper.chinesepainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavio.livewallpaper.SVPViewPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screens, opened as the wallpaper picker opens them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Finds the row whose adapter item is that preference object, and fails naming the key if no
	 * row holds it.
	 */
	static int position(PreferenceActivity a, String key) {
		ListView list = a.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == a.findPreference(key)) {
				return i;
			}
		}
		throw new AssertionError(key);
	}

	/** A tap on the preference's row; a list preference's dialog then takes the tap on value. */
	static void tap(PreferenceActivity a, String key, int value) {
		// The first idle runs the click, which for a list preference shows its dialog. A value of
		// -1 means no dialog, as for a checkbox, which toggles on the click itself.
		int i = position(a, key);
		a.getListView().performItemClick(null, i, i);
		shadowOf(Looper.getMainLooper()).idle();
		if (value >= 0) {
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, value, value);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean enabled(PreferenceActivity a, String key) {
		return a.findPreference(key).isEnabled();
	}

	@Test
	public void speedsAreEnabledOnlyWithTheirItemsAndValuesLandInDefaultPreferences() throws Exception {
		PreferenceActivity a = (PreferenceActivity) SettingsHost.open(ChinesePainting.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(a);
		assertTrue(enabled(a, "boats_speed") && enabled(a, "birds_speed") && enabled(a, "clouds_speed"));
		tap(a, "show_boats", -1);
		// Entry 0 of birds_num stores "0".
		tap(a, "birds_num", 0);
		tap(a, "show_clouds", -1);
		assertFalse(enabled(a, "boats_speed") || enabled(a, "birds_speed") || enabled(a, "clouds_speed"));
		assertFalse(prefs.getBoolean("show_boats", true) || prefs.getBoolean("show_clouds", true));
		assertEquals("0", prefs.getString("birds_num", null));
		tap(a, "boats_speed", 2);
		// The tap on the disabled row changed nothing, so the value "50" read here is the one
		// already stored.
		assertEquals("a disabled setting takes no tap", "50", prefs.getString("boats_speed", null));
		tap(a, "birds_num", 3);
		tap(a, "show_boats", -1);
		tap(a, "boats_speed", 2);
		// Choosing 3 birds and showing boats again re-enables both speeds, and entry 2 of
		// boats_speed now stores "100".
		assertTrue(enabled(a, "birds_speed") && enabled(a, "boats_speed"));
		assertEquals("3", prefs.getString("birds_num", null));
		assertEquals("100", prefs.getString("boats_speed", null));
		// reopened, the screen starts from the stored values
		a = (PreferenceActivity) SettingsHost.open(ChinesePainting.class);
		assertFalse(enabled(a, "clouds_speed"));
		assertTrue(enabled(a, "birds_speed") && enabled(a, "boats_speed"));
	}

	@Test
	public void promotionEntriesShowAndOpenTheirUrl() throws Exception {
		PreferenceActivity a = (PreferenceActivity) SettingsHost.open(ChinesePainting.class);
		ListView list = a.getListView();
		// Builds the row view through the adapter, since the title, text and image ids live in the
		// preference's own layout.
		View row = list.getAdapter().getView(position(a, "alw"), null, list);
		assertEquals(a.getString(R.string.alw_title), ((TextView) row.findViewById(R.id.svpTitle)).getText().toString());
		assertEquals(a.getString(R.string.alw_desc), ((TextView) row.findViewById(R.id.svpDesc)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.svpImage)).getDrawable());

		tap(a, "alw", -1);
		assertEquals(((SVPViewPreference) a.findPreference("alw")).getUrl(),
				shadowOf(a).getNextStartedActivity().getData().toString());

		// a mistyped url is logged and the tap left unhandled
		SVPViewPreference tg = (SVPViewPreference) a.findPreference("tg");
		// With a url that cannot be parsed as an intent, the listener returns false and starts no
		// activity.
		tg.setUrl("intent:#Intent;S.broken");
		Preference.OnPreferenceClickListener l = tg.getOnPreferenceClickListener();
		assertFalse(l.onPreferenceClick(tg));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void blackAndWhiteSettingsOpenWithNoSettingsOfTheirOwn() throws Exception {
		Activity a = SettingsHost.open(ChinesePaintingBW.class);
		assertTrue(a instanceof ChinesePaintingSettingsBW);
		assertFalse(a.isFinishing());
		// Nothing is added to the content view.
		assertEquals(0, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
	}
}
