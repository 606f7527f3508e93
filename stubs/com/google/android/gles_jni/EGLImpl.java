/*
 * Stand-in for the device's EGL/GL driver (stubs/): Robolectric has no GPU, and android-all's
 * EGLImpl needs native code. One display and config; each eglCreateContext makes a new context
 * with a GL of its own; eglSwapBuffers waits a 60 Hz frame, as a display would, and counts frames.
 * These classes load outside Robolectric's sandbox: read the fields below by reflection, or
 * toString() for a line of figures.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	public volatile int frames, contextsMade, contextsAlive, surfacesAlive;
	/** The context made last, with its GLRecorder. */
	public volatile EGLContextImpl lastContext;
	final EGLDisplay display = new EGLDisplayImpl(1);
	final ThreadLocal<EGLContext> current = ThreadLocal.withInitial(() -> EGL_NO_CONTEXT);
	long ids = 1;

	@Override
	public String toString() {
		EGLContextImpl c = lastContext;
		return c == null ? "no GL context yet" : String.format(
				"frames %d, glDrawElements in the last frame %d, textures bound in it %d, camera x %.2f, contexts made %d, alive %d, textures uploaded to the last %d",
				frames, c.recorder.lastFrame.getOrDefault("glDrawElements", 0), c.recorder.lastFrame.getOrDefault("glBindTexture", 0),
				c.recorder.cameraX, contextsMade, contextsAlive, c.recorder.calls.getOrDefault("glTexImage2D", 0));
	}

	public EGLDisplay eglGetDisplay(Object native_display) { return display; }
	public boolean eglInitialize(EGLDisplay display, int[] major_minor) { return true; }
	public boolean eglTerminate(EGLDisplay display) { return true; }

	/**
	 * attrib_list is ignored, so every call gives the same single config even with a depth
	 * request. Real EGL returns only the configs that match the attributes.
	 */
	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		configs[0] = new EGLConfigImpl(1);
		num_config[0] = 1;
		return true;
	}

	public synchronized EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
		contextsMade++;
		contextsAlive++;
		return lastContext = new EGLContextImpl(++ids);
	}

	public synchronized boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		contextsAlive--;
		return true;
	}

	public synchronized EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
		surfacesAlive++;
		return new EGLSurfaceImpl(++ids);
	}

	public synchronized boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		surfacesAlive--;
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		current.set(context);
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		((EGLContextImpl) current.get()).recorder.endFrame();
		frames++;
		try {
			Thread.sleep(16);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return true;
	}

	public EGLContext eglGetCurrentContext() { return current.get(); }
	public EGLDisplay eglGetCurrentDisplay() { return display; }
	/**
	 * This stub always returns EGL_NO_SURFACE, whereas real EGL returns the draw or read surface
	 * made current on the calling thread.
	 */
	public EGLSurface eglGetCurrentSurface(int readdraw) { return EGL_NO_SURFACE; }
	public int eglGetError() { return EGL_SUCCESS; }
	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object native_pixmap) { return false; }
	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attrib_list) { return EGL_NO_SURFACE; }
	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object native_pixmap, int[] attrib_list) { return EGL_NO_SURFACE; }
	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) { return false; }
	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int config_size, int[] num_config) { return false; }
	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) { return false; }
	public String eglQueryString(EGLDisplay display, int name) { return null; }
	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) { return false; }
	public boolean eglReleaseThread() { return true; }
	public boolean eglWaitGL() { return true; }
	public boolean eglWaitNative(int engine, Object bindTarget) { return true; }
}
