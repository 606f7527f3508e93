/*
 * Stand-in for the device's EGL/GL driver (stubs/): Robolectric has no GPU. It replaces
 * android-all's EGLContextImpl, whose GLImpl needs native code; each context has a GLRecorder.
 */
package com.google.android.gles_jni;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class EGLContextImpl extends EGLContext {
	long mEGLContext;
	public final GLRecorder recorder = new GLRecorder();
	final GL gl = (GL) Proxy.newProxyInstance(GL11.class.getClassLoader(),
			new Class<?>[] { GL11.class, GL11Ext.class }, recorder);

	public EGLContextImpl(long ctx) {
		mEGLContext = ctx;
	}

	@Override
	public GL getGL() {
		return gl;
	}
}
