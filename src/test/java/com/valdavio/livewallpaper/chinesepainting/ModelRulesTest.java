/*
 * Tests the scene models' rules without a device. BoatSynchroizer moves one unit until it stops,
 * then resets the next; BirdModel1 claims routes in the static routesMask; a BirdModel clone
 * advances apart from its source; CloudModel picks frames by time of day; and both renderers'
 * projection and camera easing are checked. GL comes from a Proxy or from the EGL context of the
 * stubs.
 */
package com.valdavio.livewallpaper.chinesepainting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.valdavio.livewallpaper.Frame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL11;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

	/** A unit that moves a given number of times, then stops until reset. */
	static class Unit implements BoatUnit {
		/**
		 * steps is the count given, left is the moves remaining, and resets counts reset calls.
		 */
		int steps, left, resets;

		Unit(int steps) {
			this.steps = left = steps;
		}

		public boolean move() {
			// This is a post-decrement, so Unit(2) answers true, true, then false, and left goes
			// negative until reset.
			return left-- > 0;
		}

		public void reset() {
			resets++;
			left = steps;
		}
	}

	@Test
	public void synchroizerMovesOneUnitAndHandsOverWhenItStops() {
		Unit a = new Unit(2), b = new Unit(1);
		BoatSynchroizer s = new BoatSynchroizer(new BoatUnit[] { a, b });
		s.move();
		s.move();
		assertEquals(0, s.currentUnitIndex);
		// The third move finds a stopped, hands over to b and resets it; b.left is still 1, so b
		// does not move during the hand-over.
		s.move();
		assertEquals(1, s.currentUnitIndex);
		assertEquals(1, b.resets);
		assertEquals(1, b.left);
		s.move();
		s.move();
		// b moves once, its next move fails, and the index wraps to 0, which resets a.
		assertEquals("wraps to the first unit", 0, s.currentUnitIndex);
		assertEquals(1, a.resets);
	}

	@Test
	public void birdsNeverShareARoute() {
		// The mask is static and shared by all birds, so it is cleared first.
		Arrays.fill(BirdModel1.routesMask, false);
		BirdModel1 first = new BirdModel1("bird", new Frame[0]);
		Set<Integer> routes = new HashSet<>();
		routes.add(first.routeIndex);
		for (int i = 0; i < 5; i++) {
			routes.add(first.clone().routeIndex);
		}
		// The bird and its five clones each hold a different route.
		assertEquals(6, routes.size());
		// at the end of its route, a bird frees it and takes the one route that is free: its own
		while (first.lchain.hasNext() || first.moveStepCount != 0) {
			first.move();
		}
		int route = first.routeIndex;
		first.move();
		assertEquals(route, first.routeIndex);
		first.freeRoute();
		assertFalse(BirdModel1.routesMask[route]);
		assertEquals(route, new BirdModel1("bird", new Frame[0]).routeIndex);
	}

	@Test
	public void aClonedBirdFliesItsOwnPath() {
		// Three points with x values 0, 10 and 20.
		BirdModel first = new BirdModel("bird", new Frame[0], new float[][] { { 0, 0, 0, 2, 1 }, { 10, 0, 0, 2, 1 }, { 20, 0, 0, 2, 1 } }, false);
		first.move();
		BirdModel copy = first.clone();
		copy.move();
		while (first.move()) {
		}
		first.move();
		// The copy's move did not advance the first bird's chain.
		assertEquals("on from the second point to the third", 20, first.nextLocation[0], 0);
	}

	@Test
	public void cloudsTakeTheFramesOfTheTimeOfDay() {
		Frame day = new Frame(null, null, null, null), night = new Frame(null, null, null, null);
		CloudModel c = new CloudModel("cloud", new float[][] { { 0, 0, 0, 1, 1 }, { 10, 0, 0, 1, 1 } },
				new Frame[] { day }, new Frame[] { night }, false);
		c.night();
		assertSame(night, c.getFrame());
		c.daytime();
		assertSame(day, c.getFrame());
	}

	@Test
	public void landscapeProjectionIsWidthOverHeight() throws Exception {
		float[] frustum = new float[6];
		GL11 gl = (GL11) Proxy.newProxyInstance(GL11.class.getClassLoader(), new Class<?>[] { GL11.class }, (p, m, a) -> {
			if (m.getName().equals("glFrustumf")) {
				for (int i = 0; i < 6; i++) {
					frustum[i] = (Float) a[i];
				}
			}
			return m.getReturnType() == int.class ? (Object) 0 : null;
		});
		new ChinesePaintingRenderer(RuntimeEnvironment.getApplication()).onSurfaceChanged(gl, 800, 480);
		// For 800x480 the ratio is 800/480, about 1.667.
		assertEquals("right over top", 800f / 480, frustum[1] / frustum[3], 0.001f);
		new ChinesePaintingRendererBW(RuntimeEnvironment.getApplication()).onSurfaceChanged(gl, 800, 480);
		assertEquals("right over top", 800f / 480, frustum[1] / frustum[3], 0.001f);
	}

	@Test
	public void cameraEasesAtMostFivePercentOfOffsetPerFrame() throws Exception {
		ChinesePaintingRenderer r = new ChinesePaintingRenderer(RuntimeEnvironment.getApplication());
		EGL10 egl = (EGL10) EGLContext.getEGL();
		// This context's GL records the calls that moveCamera makes, and the destroy at the end
		// balances the count of live contexts.
		GL11 gl = (GL11) egl.eglCreateContext(null, null, null, null).getGL();
		r.onOffsetsChanged(gl, 0.3f);
		for (int i = 0; i < 5; i++) {
			r.moveCamera(gl);
		}
		// An offset of 0.3 targets -748 + 0.3 x 1327 = -349.9. Each frame moves at most 0.05 x
		// 1327 = 66.35, so 5 frames reach -416.25, the sixth reaches the target and the seventh
		// stays there.
		assertEquals(-748f + 5 * 0.05f * 1327f, r.camX, 0.01f);
		r.moveCamera(gl);
		r.moveCamera(gl);
		assertEquals(-748f + 0.3f * 1327f, r.camX, 0.01f);
		assertEquals(0, r.xOffsetMove, 0);
		assertEquals(r.camX, r.lookAtX, 0);
		r.onOffsetsChanged(gl, 0.27f);
		r.moveCamera(gl);
		// 0.27 lies only 0.03 from the current offset, less than one 0.05 step.
		assertEquals("a change below the step is taken at once", -748f + 0.27f * 1327f, r.camX, 0.01f);
		egl.eglDestroyContext(null, null);
	}
}
