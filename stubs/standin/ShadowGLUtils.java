/*
 * Part of the stand-in for the device's EGL/GL driver (stubs/), set in robolectric.properties:
 * GLUtils uploads a bitmap through native code, which Robolectric leaves empty. Here the upload
 * reaches the GL of the current EGL context as glTexImage2D, after GLUtils' own checks.
 */
package standin;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

@Implements(GLUtils.class)
public class ShadowGLUtils {
	@Implementation
	protected static int native_texImage2D(int target, int level, int internalformat, Bitmap bitmap, int type, int border) {
		GL10 gl = (GL10) ((EGL10) EGLContext.getEGL()).eglGetCurrentContext().getGL();
		gl.glTexImage2D(target, level, GL10.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), border,
				GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, null);
		return 0;
	}
}
