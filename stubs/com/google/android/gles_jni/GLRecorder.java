/*
 * Stand-in for the device's EGL/GL driver (stubs/): the GL of one EGLContextImpl. It draws
 * nothing; it hands out texture and buffer names, answers GL_NO_ERROR and counts the calls.
 */
package com.google.android.gles_jni;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GLRecorder implements InvocationHandler {
	/** Calls by name on this context in all, in the frame being drawn, and in the last frame. */
	public final Map<String, Integer> calls = new ConcurrentHashMap<>();
	public volatile Map<String, Integer> frame = new ConcurrentHashMap<>();
	public volatile Map<String, Integer> lastFrame = new ConcurrentHashMap<>();
	/** The eye's x that the last glMultMatrixf (GLU.gluLookAt) put in the modelview. */
	public volatile float cameraX = Float.NaN;
	int names;

	synchronized void endFrame() {
		lastFrame = frame;
		frame = new ConcurrentHashMap<>();
	}

	@Override
	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		switch (name) {
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		case "toString":
			return "GL stand-in";
		case "glGenTextures":
		case "glGenBuffers":
			int[] out = (int[]) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) {
				out[(Integer) args[2] + i] = ++names;
			}
			break;
		case "glMultMatrixf":
			// A view matrix is R*T(-eye), so the eye is -R^T*t.
			float[] m = (float[]) args[0];
			int o = (Integer) args[1];
			cameraX = -(m[o] * m[o + 12] + m[o + 1] * m[o + 13] + m[o + 2] * m[o + 14]);
			break;
		}
		calls.merge(name, 1, Integer::sum);
		frame.merge(name, 1, Integer::sum);
		Class<?> r = method.getReturnType();
		return r == int.class ? (Object) 0 : r == boolean.class ? (Object) false : r == float.class ? (Object) 0f : null;
	}
}
