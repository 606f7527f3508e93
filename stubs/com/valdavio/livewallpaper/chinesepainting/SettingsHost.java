/*
 * The start of both settings screens (stubs/): opens, under Robolectric, the settingsActivity
 * that the wallpaper's meta xml names, as the wallpaper picker does, prints each preference and
 * writes a picture of the screen to target/. mvn -q test -Dtest=SettingsHost#colour (or #bw)
 */
package com.valdavio.livewallpaper.chinesepainting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsHost {

	@Test
	public void colour() throws Exception {
		show(ChinesePainting.class, "target/settings-colour.png");
	}

	@Test
	public void bw() throws Exception {
		show(ChinesePaintingBW.class, "target/settings-bw.png");
	}

	static void show(Class<? extends WallpaperService> wallpaper, String picture) throws Exception {
		Activity activity = open(wallpaper);
		System.out.println(activity.getClass().getSimpleName() + " opened");
		if (activity instanceof PreferenceActivity) {
			print(((PreferenceActivity) activity).getPreferenceScreen(), "");
		}
		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + picture);
	}

	/** Opens the settingsActivity of the wallpaper's meta xml, as the wallpaper picker does. */
	public static Activity open(Class<? extends WallpaperService> wallpaper) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		for (ResolveInfo ri : pm.queryIntentServices(new Intent(WallpaperService.SERVICE_INTERFACE),
				PackageManager.GET_META_DATA)) {
			WallpaperInfo info = new WallpaperInfo(RuntimeEnvironment.getApplication(), ri);
			if (info.getServiceName().equals(wallpaper.getName())) {
				Intent intent = new Intent().setComponent(new ComponentName(info.getPackageName(), info.getSettingsActivity()));
				Activity activity = Robolectric.buildActivity(
						Class.forName(info.getSettingsActivity()).asSubclass(Activity.class), intent).setup().get();
				shadowOf(Looper.getMainLooper()).idle();
				return activity;
			}
		}
		throw new AssertionError("no wallpaper service " + wallpaper.getName());
	}

	static void print(PreferenceGroup group, String indent) {
		for (int i = 0; i < group.getPreferenceCount(); i++) {
			Preference p = group.getPreference(i);
			if (p instanceof PreferenceGroup) {
				System.out.println(indent + p.getTitle());
				print((PreferenceGroup) p, indent + "  ");
			} else {
				Object value = p instanceof ListPreference ? ((ListPreference) p).getValue()
						: p instanceof CheckBoxPreference ? (Object) ((CheckBoxPreference) p).isChecked() : p.getSummary();
				System.out.println(indent + p.getKey() + " \"" + p.getTitle() + "\" = " + value + (p.isEnabled() ? "" : " (disabled)"));
			}
		}
	}
}
