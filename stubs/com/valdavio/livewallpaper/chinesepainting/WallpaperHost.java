/*
 * The start of both wallpapers (stubs/): plays the wallpaper system's part under Robolectric.
 * It binds the service, takes its engine, gives it a 480x800 surface and shows it, scrolls the
 * home screen from the first page to the last and back, hides and shows it, then destroys it,
 * printing what the EGL/GL stand-in saw. mvn -q test -Dtest=WallpaperHost#colour (or #bw)
 */
package com.valdavio.livewallpaper.chinesepainting;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.microedition.khronos.egl.EGLContext;

@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {
	public static final int WIDTH = 480, HEIGHT = 800;
	public static final SurfaceHolder HOLDER = (SurfaceHolder) Proxy.newProxyInstance(
			SurfaceHolder.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class },
			(p, m, a) -> m.getName().equals("getSurfaceFrame") ? new Rect(0, 0, WIDTH, HEIGHT)
					: m.getName().equals("hashCode") ? (Object) 0 : m.getName().equals("equals") ? (Object) (p == a[0]) : null);
	static volatile Throwable glFailure;

	@Test
	public void colour() {
		play(ChinesePainting.class);
	}

	@Test
	public void bw() {
		play(ChinesePaintingBW.class);
	}

	static void play(Class<? extends WallpaperService> type) {
		WallpaperService.Engine engine = show(type);
		report("shown", 60);
		for (int page = 1; page <= 4; page++) {
			engine.onOffsetsChanged(page / 4f, 0, 0.25f, 0, -page * WIDTH, 0);
			report("scrolled to offset " + page / 4f, 30);
		}
		for (int page = 3; page >= 0; page--) {
			engine.onOffsetsChanged(page / 4f, 0, 0.25f, 0, -page * WIDTH, 0);
			report("scrolled to offset " + page / 4f, 30);
		}
		engine.onVisibilityChanged(false);
		sleep(1000);
		System.out.println("hidden for a second: " + EGLContext.getEGL());
		engine.onVisibilityChanged(true);
		report("shown again", 60);
		engine.onSurfaceDestroyed(HOLDER);
		System.out.println("surface destroyed: " + EGLContext.getEGL() + ", surfaces alive " + egl("surfacesAlive"));
		engine.onDestroy();
		System.out.println("engine destroyed: GL threads alive " + glThreads());
	}

	/** Binds the service as the system does and shows its new engine on a 480x800 surface. */
	public static WallpaperService.Engine show(Class<? extends WallpaperService> type) {
		ShadowLog.stream = System.out;
		glFailure = null;
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> glFailure = e);
		// A new process starts without the services' shared renderers and with every bird route free.
		ChinesePainting.renderer = null;
		ChinesePaintingBW.renderer = null;
		Arrays.fill(BirdModel1.routesMask, false);
		WallpaperService service = Robolectric.buildService(type,
				new Intent(WallpaperService.SERVICE_INTERFACE)).create().bind().get();
		WallpaperService.Engine engine = service.onCreateEngine();
		engine.onCreate(HOLDER);
		engine.onSurfaceCreated(HOLDER);
		engine.onSurfaceChanged(HOLDER, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
		return engine;
	}

	/** Waits for n more frames; an exception on the GL thread fails the run. */
	public static void waitFrames(int n) {
		int end = (Integer) egl("frames") + n;
		for (long until = System.currentTimeMillis() + 30000; (Integer) egl("frames") < end; sleep(5)) {
			if (glFailure != null) {
				throw new AssertionError("GL thread failed", glFailure);
			}
			if (System.currentTimeMillis() > until) {
				throw new AssertionError("no frames: " + EGLContext.getEGL());
			}
		}
	}

	static void report(String what, int frames) {
		waitFrames(frames);
		System.out.println(what + ": " + EGLContext.getEGL());
	}

	/** A field of the EGL stand-in, as a dotted path (for example lastContext.recorder.cameraX). */
	public static Object egl(String path) {
		Object o = EGLContext.getEGL();
		try {
			for (String field : path.split("\\.")) {
				o = o.getClass().getField(field).get(o);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		return o;
	}

	public static long glThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("GLThread")).count();
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
