/*
 * Checks the shared helpers: how SimpleLocationChain walks its points, the sizes of the levels
 * GLTexture.createMipmap produces, which target and byte size GLVBO.initVBO uploads for each
 * buffer type, and that release deletes the generated names. GL comes from a
 * java.lang.reflect.Proxy that records the calls of interest and returns 0 for int results and
 * null otherwise.
 */
package com.valdavio.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;

import com.valdavio.livewallpaper.chinesepainting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * Three points of one coordinate each, with values 0, 1 and 2.
	 */
	static final float[][] THREE = { { 0 }, { 1 }, { 2 } };

	/**
	 * Returns the first coordinate of the next n points.
	 */
	static float[] walk(SimpleLocationChain c, int n) {
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			out[i] = c.next()[0];
		}
		return out;
	}

	@Test
	public void locationChains() {
		// The first flag makes the walk turn back at the ends (0 1 2 1 0), and clearing it makes
		// the walk restart at 0. Clearing the second flag makes it stop after the last point.
		assertArrayEquals(new float[] { 0, 1, 2, 1, 0, 1, 2 }, walk(new SimpleLocationChain(THREE, true, true), 7), 0);
		assertArrayEquals(new float[] { 0, 1, 2, 0, 1 }, walk(new SimpleLocationChain(THREE, false, true), 5), 0);
		SimpleLocationChain end = new SimpleLocationChain(THREE, true, false);
		walk(end, 3);
		assertFalse(end.hasNext());
		assertThrows(RuntimeException.class, end::next);
		end.reset();
		assertEquals(0, end.next()[0], 0);
		// A single point that neither turns back nor loops is rejected.
		assertThrows(RuntimeException.class, () -> new SimpleLocationChain(new float[][] { { 0 } }, false, false));
	}

	@Test
	public void mipmapHalvesEachSideDownToOnePixel() {
		Bitmap[] levels = GLTexture.createMipmap(Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888));
		int[] sizes = new int[levels.length * 2];
		for (int i = 0; i < levels.length; i++) {
			sizes[2 * i] = levels[i].getWidth();
			sizes[2 * i + 1] = levels[i].getHeight();
		}
		// Each side is halved and floored at 1, so 8x2 gives 4x1, 2x1 and 1x1, and index 0 holds
		// the full size. A 1x1 bitmap gives no levels.
		assertArrayEquals(new int[] { 8, 2, 4, 1, 2, 1, 1, 1 }, sizes);
		assertEquals(0, GLTexture.createMipmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)).length);
	}

	@Test
	public void vboTargetAndSizeFollowTheBufferType() {
		List<String> uploads = new ArrayList<>();
		GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (p, m, a) -> {
			if (m.getName().equals("glBufferData")) {
				uploads.add(a[0] + ":" + a[1]);
			}
			return m.getReturnType() == int.class ? (Object) 0 : null;
		});
		GLVBO.initVBO(gl, FloatBuffer.allocate(100));
		GLVBO.initVBO(gl, ShortBuffer.allocate(6));
		GLVBO.initVBO(gl, ByteBuffer.allocate(4));
		// The size is in bytes: 100 floats take 400, 6 shorts take 12 and 4 bytes take 4. Floats
		// go to the array buffer, and shorts and bytes go to the element array buffer.
		assertEquals(List.of(GL11.GL_ARRAY_BUFFER + ":400", GL11.GL_ELEMENT_ARRAY_BUFFER + ":12",
				GL11.GL_ELEMENT_ARRAY_BUFFER + ":4"), uploads);
		assertThrows(RuntimeException.class, () -> GLVBO.initVBO(gl, CharBuffer.allocate(2)));
	}

	@Test
	public void releaseDeletesTheTextureAndBufferNames() {
		List<String> deleted = new ArrayList<>();
		GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (p, m, a) -> {
			// Each glGen call writes 7 at the given offset, so the deletes can be matched to the
			// names.
			if (m.getName().startsWith("glGen")) {
				((int[]) a[1])[(Integer) a[2]] = 7;
			} else if (m.getName().startsWith("glDelete")) {
				deleted.add(m.getName() + " " + ((int[]) a[1])[(Integer) a[2]]);
			}
			return m.getReturnType() == int.class ? (Object) 0 : null;
		});
		GLTexture texture = new GLTexture(RuntimeEnvironment.getApplication(), R.drawable.cloud, false);
		GLVBO vbo = new GLVBO(GL11.GL_ARRAY_BUFFER, ShortBuffer.allocate(4));
		// Rendering first makes the objects generate their names before release.
		texture.render(gl);
		vbo.render(gl);
		texture.release();
		vbo.release();
		assertEquals(List.of("glDeleteTextures 7", "glDeleteBuffers 7"), deleted);
	}
}
