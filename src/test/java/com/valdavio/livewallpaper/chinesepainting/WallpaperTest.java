/*
 * Runs the wallpapers end to end: WallpaperHost shows the engine, and its GLThread draws into the
 * GL of the stubs package, which counts calls per context and per frame. WallpaperHost.egl reads
 * those figures by path through reflection. hide() is the sync point: once the context is gone no
 * frame runs, so renderer state can be read without racing the GL thread. Settings written while
 * hidden take effect on the next show, and every test destroys its engine afterwards.
 */
package com.valdavio.livewallpaper.chinesepainting;

import static com.valdavio.livewallpaper.chinesepainting.WallpaperHost.HOLDER;
import static com.valdavio.livewallpaper.chinesepainting.WallpaperHost.egl;
import static com.valdavio.livewallpaper.chinesepainting.WallpaperHost.waitFrames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** The wallpaper jobs through service, engine, GL thread and renderer. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	WallpaperService.Engine engine;

	@After
	public void destroy() {
		// onDestroy joins the GL thread. When a test has already destroyed the engine, the thread
		// is dead and the join returns at once.
		engine.onDestroy();
	}

	static int inLastFrame(String call) {
		// A call missing from the last frame counts as 0, whereas onContext expects the call to
		// have happened at least once.
		Object n = ((Map<?, ?>) egl("lastContext.recorder.lastFrame")).get(call);
		return n == null ? 0 : (Integer) n;
	}

	static int onContext(String call) {
		return (Integer) ((Map<?, ?>) egl("lastContext.recorder.calls")).get(call);
	}

	static float cameraX() {
		return (Float) egl("lastContext.recorder.cameraX");
	}

	/** Hidden, the GL thread releases its context and draws nothing, so the scene can be read without a race. */
	void hide() {
		engine.onVisibilityChanged(false);
		// Polls for up to 1000 x 5 ms, 5 seconds, for the release.
		for (int i = 0; i < 1000 && (Integer) egl("contextsAlive") != 0; i++) {
			WallpaperHost.sleep(5);
		}
		// The frame count stays flat over 100 ms, so no frame runs while hidden.
		assertEquals(0, egl("contextsAlive"));
		int frames = (Integer) egl("frames");
		WallpaperHost.sleep(100);
		assertEquals("no frames while hidden", frames, egl("frames"));
	}

	void showAgain(int frames) {
		engine.onVisibilityChanged(true);
		waitFrames(frames);
	}

	@Test
	public void colourWallpaperDrawsFrameAfterFrame() {
		engine = WallpaperHost.show(ChinesePainting.class);
		waitFrames(3);
		// 9 scenery layers, water, 8 boats, 1 bird, 1 cloud
		assertEquals(20, inLastFrame("glDrawElements"));
		assertEquals(20, inLastFrame("glBindTexture"));
		// 38 textures decoded; mipmapped birds and boats (16x16) upload 5 levels each
		assertEquals(38, onContext("glGenTextures"));
		// 21 textures upload one level each, and 17 upload levels of 16, 8, 4, 2 and 1 pixels, so
		// 21 + 85 = 106 uploads.
		assertEquals(21 + 17 * 5, onContext("glTexImage2D"));

		hide();
		ChinesePaintingRenderer r = ChinesePainting.renderer;
		// Read while hidden, then compared after ten more frames.
		int water = r.water.timer;
		float[][] boats = new float[8][];
		for (int i = 0; i < 8; i++) {
			boats[i] = r.boats[i].getLocation().clone();
		}
		showAgain(10);
		hide();
		assertNotEquals(water, r.water.timer);
		// the first unit, the line of boats 0-4, moves; the single boats wait their turn
		for (int i = 0; i < 8; i++) {
			assertEquals("boat " + i, i < 5, boats[i][0] != r.boats[i].getLocation()[0]);
		}
	}

	@Test
	public void colourCameraFollowsScrolling() {
		engine = WallpaperHost.show(ChinesePainting.class);
		waitFrames(2);
		// At offset 0 the eye is at x -748.
		assertEquals(-748f, cameraX(), 0.01f);
		// An offset of 1 targets -748 + 1327 = 579. At 5 percent of the range per frame that takes
		// 20 frames, so 25 frames are enough.
		engine.onOffsetsChanged(1, 0, 0.25f, 0, -4 * WallpaperHost.WIDTH, 0);
		waitFrames(25);
		assertEquals(-748f + 1327f, cameraX(), 0.01f);
		engine.onOffsetsChanged(0, 0, 0.25f, 0, 0, 0);
		waitFrames(25);
		assertEquals(-748f, cameraX(), 0.01f);
	}

	@Test
	public void blackAndWhiteWallpaperDrawsAndScrolls() {
		engine = WallpaperHost.show(ChinesePaintingBW.class);
		waitFrames(3);
		// 6 layers, water, 3 boats, 2 flocks of birds, 3 clouds
		assertEquals(15, inLastFrame("glDrawElements"));
		ChinesePaintingRendererBW r = ChinesePaintingBW.renderer;
		float boat = r.boat0.getLocation()[0], bird = r.bird1.getLocation()[0], cloud = r.cloud2.getLocation()[0];
		engine.onOffsetsChanged(1, 0, 0.25f, 0, -4 * WallpaperHost.WIDTH, 0);
		waitFrames(25);
		// The black and white camera spans 815.47 from -410.853.
		assertEquals(-410.853f + 815.47f, cameraX(), 0.01f);
		hide();
		assertNotEquals(boat, r.boat0.getLocation()[0]);
		assertNotEquals(bird, r.bird1.getLocation()[0]);
		assertNotEquals(cloud, r.cloud2.getLocation()[0]);
	}

	@Test
	public void lifecycleReleasesAndRemakesTheContext() {
		engine = WallpaperHost.show(ChinesePainting.class);
		waitFrames(2);
		int made = (Integer) egl("contextsMade");
		hide();
		showAgain(2);
		// Showing again made exactly one new context.
		assertEquals(made + 1, egl("contextsMade"));
		// onSurfaceCreated ran again and bound every texture and buffer on the new context
		assertEquals(38, onContext("glGenTextures"));
		assertTrue(onContext("glGenBuffers") > 0);
		assertEquals(20, inLastFrame("glDrawElements"));
		// onSurfaceDestroyed returns only after the GL thread has released EGL, so the counts can
		// be read straight away.
		engine.onSurfaceDestroyed(HOLDER);
		assertEquals(0, egl("surfacesAlive"));
		assertEquals(0, egl("contextsAlive"));
		engine.onDestroy();
		assertEquals(0, WallpaperHost.glThreads());
	}

	@Test
	public void colourSettingsTakeEffectWhenShownAgain() {
		engine = WallpaperHost.show(ChinesePainting.class);
		waitFrames(2);
		ChinesePaintingRenderer r = ChinesePainting.renderer;
		hide();
		float boatStep = r.boats[0].xSpeed;
		ShadowLog.clear();
		set("birds_num", "3");
		set("boats_speed", "100");
		showAgain(2);
		// Three birds instead of one add two draws: 20 + 2 = 22.
		assertEquals(22, inLastFrame("glDrawElements"));
		// a step of 50 + 100 percent of the boat's speed instead of 50 + 50
		assertEquals(1.5f, r.boats[0].xSpeed / boatStep, 0.001f);
		hide();
		set("birds_num", "1");
		showAgain(2);
		assertEquals(20, inLastFrame("glDrawElements"));
		assertTrue("clones leave without releasing", ShadowLog.getLogsForTag("Chinese Painting").stream()
				.noneMatch(l -> l.msg.equals("Remove bird.")));
		hide();
		set("birds_num", "0");
		edit().putBoolean("show_boats", false).putBoolean("show_clouds", false).commit();
		showAgain(2);
		// Nine scenery layers plus water, with no boats, birds or clouds.
		assertEquals(9 + 1, inLastFrame("glDrawElements"));
		// Only 19 textures are generated on the new context, since those released are not uploaded
		// again.
		assertEquals("released textures are not uploaded again", 9 + 10, onContext("glGenTextures"));
		assertTrue(ShadowLog.getLogsForTag("Chinese Painting").stream().anyMatch(l -> l.msg.equals("Remove bird.")));
		hide();
		edit().putBoolean("show_boats", true).putBoolean("show_clouds", true).commit();
		showAgain(2);
		// Boats and clouds are back and birds stay at 0: 20 - 1 = 19.
		assertEquals(19, inLastFrame("glDrawElements"));
	}

	/** The default SharedPreferences, where the settings screen stores its values. */
	static SharedPreferences.Editor edit() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	static void set(String key, String value) {
		edit().putString(key, value).commit();
	}
}
