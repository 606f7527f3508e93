/*
 * Runs each wallpaper engine's OpenGL ES drawing on a GLThread of its own. The engine's callbacks
 * write the surface holder, size, visibility and x offset into that thread's fields under its
 * lock, then call changed() to wake it. The thread waits until it has a visible surface and,
 * unless drawing continuously, a change to show. It then makes the EGL context if none exists,
 * passes any pending surface, size and offset events to the Renderer, and draws and swaps one
 * frame. When hidden or left without a surface it releases EGL, so onSurfaceDestroyed and
 * onDestroy block until the thread has let go of it.
 */
package com.valdavio.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * A wallpaper service whose engines draw with OpenGL ES on a GL thread of their own.
 */
public abstract class GLWallpaperService extends WallpaperService {

	public interface Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config);
		public void onSurfaceChanged(GL10 gl, int width, int height);
		public void onDrawFrame(GL10 gl);
		public void onOffsetsChanged(GL10 gl, float xOffset);
		public void initTexture();
		public void onVisibilityChanged(boolean visible);
	}

	/**
	 * Frame after frame while visible; any other mode draws one frame after each change.
	 */
	public static final int RENDERMODE_CONTINUOUSLY = 1;

	public class GLEngine extends Engine {
		Renderer renderer;
		/**
		 * Under any other mode the thread draws a frame only after changed() has set dirty.
		 */
		int renderMode = RENDERMODE_CONTINUOUSLY;
		/**
		 * The monitor of this thread guards every field the engine and the thread share, and it is
		 * the one that wait and notifyAll use.
		 */
		final GLThread glThread = new GLThread();

		public void setRenderer(Renderer renderer) {
			this.renderer = renderer;
		}

		public void setRenderMode(int renderMode) {
			this.renderMode = renderMode;
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// The thread starts before any surface exists and waits in run until it is visible and
			// has a holder.
			glThread.start();
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
			// The lock is needed because the GL thread reads these fields, and changed() calls
			// notifyAll, which throws unless the monitor is held.
			synchronized (glThread) {
				glThread.holder = holder;
				glThread.changed();
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			synchronized (glThread) {
				glThread.holder = holder;
				glThread.width = width;
				glThread.height = height;
				// This makes the next frame call onSurfaceChanged with the new size.
				glThread.sizeChanged = true;
				glThread.changed();
			}
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// The renderer hears of the change on the engine's thread, not the GL thread, so
			// setRenderer must run before the first visibility change.
			renderer.onVisibilityChanged(visible);
			synchronized (glThread) {
				glThread.visible = visible;
				glThread.changed();
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
				float yOffsetStep, int xPixelOffset, int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			synchronized (glThread) {
				// Only the x offset reaches the renderer; the y values are dropped.
				glThread.xOffset = xOffset;
				glThread.offsetChanged = true;
				glThread.changed();
			}
		}

		/**
		 * Returns only after the GL thread has released the EGL surface and context.
		 */
		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			synchronized (glThread) {
				// With no holder, the GL thread's wait loop releases EGL, and releaseEGL's
				// notifyAll ends this wait. The isAlive check stops the wait from hanging once the
				// thread has ended, since nothing would then notify.
				glThread.holder = null;
				glThread.changed();
				while (glThread.surface != null && glThread.isAlive()) {
					try {
						glThread.wait();
					} catch (InterruptedException e) {
						break;
					}
				}
			}
			// The superclass runs only after EGL has released the surface, so the surface is not
			// torn down while EGL still draws to it.
			super.onSurfaceDestroyed(holder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			synchronized (glThread) {
				glThread.exit = true;
				glThread.changed();
			}
			try {
				// join returns once run has released EGL and returned after seeing exit.
				glThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}

		/**
		 * The engine's callbacks set the fields below under this thread's lock; the renderer is
		 * called only from this thread, with the GL of the current context.
		 */
		class GLThread extends Thread {
			SurfaceHolder holder;
			int width, height;
			float xOffset;
			boolean visible, sizeChanged, offsetChanged, dirty, exit;

			EGL10 egl;
			EGLDisplay display;
			EGLConfig config;
			EGLContext context;
			EGLSurface surface;

			GLThread() {
				super("GLThread");
			}

			/**
			 * Callers must hold this thread's monitor.
			 */
			void changed() {
				dirty = true;
				notifyAll();
			}

			@Override
			public void run() {
				while (true) {
					// These locals are a snapshot taken under the lock, so the renderer calls
					// below run unlocked and callbacks are not held up by drawing.
					boolean created = false, resized, moved;
					float x;
					int w, h;
					synchronized (this) {
						// For example, with a mode other than continuous, visible and with a
						// holder but not dirty, the thread waits; one callback sets dirty and
						// wakes it for exactly one frame.
						while (!exit && !(visible && holder != null
								&& (renderMode == RENDERMODE_CONTINUOUSLY || dirty))) {
							// Hidden or without a surface: no frames, and the context goes, so that
							// showing again makes a new one and onSurfaceCreated runs again.
							if (!visible || holder == null) {
								releaseEGL();
							}
							try {
								wait();
							} catch (InterruptedException e) {
								// An interrupt is treated as a request to exit.
								exit = true;
							}
						}
						if (exit) {
							releaseEGL();
							return;
						}
						if (context == null) {
							createEGL();
							created = true;
						}
						// A fresh context always gets onSurfaceChanged, even when the size has not
						// changed since.
						resized = created || sizeChanged;
						moved = offsetChanged;
						x = xOffset;
						w = width;
						h = height;
						// Each event is delivered once; a callback arriving during drawing sets
						// its flag again for the next pass.
						sizeChanged = offsetChanged = dirty = false;
					}
					// The surface cannot be released during drawing, because release happens only
					// inside the locked wait loop.
					GL10 gl = (GL10) context.getGL();
					if (created) {
						renderer.onSurfaceCreated(gl, config);
					}
					if (resized) {
						renderer.onSurfaceChanged(gl, w, h);
					}
					if (moved) {
						renderer.onOffsetsChanged(gl, x);
					}
					renderer.onDrawFrame(gl);
					egl.eglSwapBuffers(display, surface);
				}
			}

			void createEGL() {
				egl = (EGL10) EGLContext.getEGL();
				display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				egl.eglInitialize(display, new int[2]);
				EGLConfig[] configs = new EGLConfig[1];
				// The renderers test depth, so the config needs a depth buffer.
				egl.eglChooseConfig(display, new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE },
						configs, 1, new int[1]);
				config = configs[0];
				context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
				// The holder is non-null here, since the wait loop leaves only when visible with a
				// holder or on exit, and exit returns first.
				surface = egl.eglCreateWindowSurface(display, config, holder, null);
				egl.eglMakeCurrent(display, surface, surface, context);
			}

			void releaseEGL() {
				if (context != null) {
					egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
							EGL10.EGL_NO_CONTEXT);
					egl.eglDestroySurface(display, surface);
					egl.eglDestroyContext(display, context);
					// The display is terminated on every release, so createEGL initializes it
					// again.
					egl.eglTerminate(display);
					context = null;
					surface = null;
					// Wakes onSurfaceDestroyed, which waits for surface to become null.
					notifyAll();
				}
			}
		}
	}
}
