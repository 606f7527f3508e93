/*
 * Draws a layered landscape with OpenGL ES 1.x for a live wallpaper: animated water, nine fixed
 * scenery quads, optional boats and clouds, and a number of birds taken from preferences. The
 * constructor builds shared texture-coordinate and index buffers, the scenery and the water. Every
 * texture and vertex buffer is created through initGLTexture or initGLVBO, which record it in
 * glcaches. onSurfaceCreated sets GL state, adds or drops birds, boats and clouds to match shared
 * preferences, then binds everything still in glcaches to the new context. Offset changes only
 * record a pending camera shift, which onDrawFrame applies a bounded step at a time before drawing
 * the layers in a fixed order with a falling alpha-test threshold.
 */
package com.valdavio.livewallpaper.chinesepainting;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLU;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.GLCache;
import com.valdavio.livewallpaper.GLTexture;
import com.valdavio.livewallpaper.GLVBO;
import com.valdavio.livewallpaper.GLWallpaperService;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ChinesePaintingRenderer implements GLWallpaperService.Renderer {

	ArrayList<BirdModel1> birds;
	WaterModel water;
	BoatModel[] boats;
	SceneModel[] scenes;
	private Context context;

	// Move the camera	
	float currentXOffset;
    /**
     * currentXOffset is the wallpaper offset the camera has reached; xOffsetMove is what is still
     * to travel, set by cameraChange and used up by moveCamera.
     */
    float xOffsetMove;

	/**
	 * Camera and target share x and y, so the view points straight down the negative z axis;
	 * moveCamera keeps lookAtX equal to camX.
	 */
	float lookAtX,lookAtY,lookAtZ;
	float camX,camY,camZ;

	// Camera move speed
	float xSpeed;
	/**
	 * The 4-index buffers go with genRect squares and the 6-index ones with the two-triangle
	 * scenery and water quads; all four are shared by many frames and are never taken out of
	 * glcaches.
	 */
	GLVBO idxVBO4,idxVBO6,texVBO60x1,texVBO40x1; // Buffer objects

	/**
	 * Every GPU object that onSurfaceCreated must bind on a new surface; entries leave only
	 * through removeGLCaches.
	 */
	List<GLCache> glcaches = new ArrayList<GLCache>();

	/**
	 * The shared buffers are made first because every scenery and water frame below refers to
	 * them.
	 */
	public ChinesePaintingRenderer(Context ctx) throws IOException {
		// Texture coordinates scaled by 0x10000, one (s, t) pair per genRect corner: the corners
		// at y = -w get t = 1 and those at y = +w get t = 0.
		int texVertices40x1[] = { 0x00000, 0x10000, 0x10000, 0x10000, 0x00000, 0x00000, 0x10000, 0x00000 };
		short texIndices4[] = { 0, 1, 2, 3};
		texVBO40x1 = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer.wrap(texVertices40x1));
		idxVBO4 = initGLVBO(GL11.GL_ELEMENT_ARRAY_BUFFER, ShortBuffer
				.wrap(texIndices4));

		// Six (s, t) pairs matching the six vertices of each scenery or water quad: two triangles
		// that share the corners at (1, 0) and (0, 1).
		int texVertices60x1[] = { 0x10000, 0x00000, 0x10000, 0x10000,
				0x00000, 0x10000, 0x00000, 0x10000, 0x00000, 0x00000, 0x10000,
				0x00000 };
		short texIndices6[] = { 0, 1, 2, 3, 4, 5 };
		texVBO60x1 = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer
				.wrap(texVertices60x1));
		idxVBO6 = initGLVBO(GL11.GL_ELEMENT_ARRAY_BUFFER, ShortBuffer
				.wrap(texIndices6));

		birds = new ArrayList<BirdModel1>(0);

		lookAtX = -748.0f;lookAtY = 70.0f;lookAtZ= -38.0f;
		camX    = -748.0f;camY    = 70.0f;camZ   = 1900.0f;
		xSpeed = 0.05f;
		context = ctx;

		if (scenes == null) {

				// Each row holds six x, y, z vertices; vertices 3 and 5 repeat 2 and 0, giving two
				// triangles per quad. Row i pairs with texture i in scenes_tex_res_ids, so both
				// arrays must keep the same length and order.
				int[][] scenes_vtx_coords = {
						{
							68285032, 61908448, 652790,
							68285032, -88173200, 655368,
							-81796616, -88173200, 655368,
							-81796616, -88173200, 655368,
							-81796616, 61908448, 652790,
							68285032, 61908448, 652790
						},
						{
							58019360, 41220360, 718068,
							58019360, -1378037, 720897,
							15244302, -1378037, 720897,
							15244302, -1378037, 720897,
							15244302, 41220360, 718068,
							58019360, 41220360, 718068
						},
						{
							33115804, 56783712, 718068,
							33115804, -22390938, 720899,
							-46058844, -22390938, 720899,
							-46058844, -22390938, 720899,
							-46058844, 56783712, 718068,
							33115804, 56783712, 718068
						},
						{
							69506656, 25346104, 783349,
							69506656, -34322768, 786436,
							9812704, -34322768, 786436,
							9812704, -34322768, 786436,
							9812704, 25346104, 783349,
							69506656, 25346104, 783349
						},
						{
							46924532, 17273006, 913907,
							46924532, -28602194, 917507,
							1108453, -28602194, 917507,
							1108453, -28602194, 917507,
							1108453, 17273006, 913907,
							46924532, 17273006, 913907
						},
						{
							68995688, -7295588, 848630,
							68995688, -53153560, 851973,
							22998562, -53153560, 851973,
							22998562, -53153560, 851973,
							22998562, -7295588, 848630,
							68995688, -7295588, 848630
						},
						{
							-22243096, 18108048, 913907,
							-22243096, -40874352, 917508,
							-81028424, -40874352, 917508,
							-81028424, -40874352, 917508,
							-81028424, 18108048, 913907,
							-22243096, 18108048, 913907
						},
						{
							-17063508, 7265344, 979187,
							-17063508, -48440256, 983045,
							-72519904, -48440256, 983045,
							-72519904, -48440256, 983045,
							-72519904, 7265344, 979187,
							-17063508, 7265344, 979187
						},
						{
							34545560, 7278240, 972659,
							34545560, -48427360, 976492,
							-21160040, -48427360, 976492,
							-21160040, -48427360, 976492,
							-21160040, 7278240, 972659,
							34545560, 7278240, 972659
						},
					};
	
					int[] scenes_tex_res_ids = {
						R.drawable.mountain,
						R.drawable.mountain2,
						R.drawable.mountain3,
						R.drawable.mountain_r1,
						R.drawable.mountain_r2,
						R.drawable.mountain_r3,
						R.drawable.mountain_l,
						R.drawable.hill1,
						R.drawable.hill2
					};
	
					scenes = new SceneModel[scenes_tex_res_ids.length];
	
					for (int i = 0;i < scenes.length; i++) {
						Frame sframe = new Frame(initGLTexture(scenes_tex_res_ids[i], false),
								initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer.wrap(scenes_vtx_coords[i])),
								texVBO60x1, idxVBO6);
						// The same frame fills both frame slots of the model.
						scenes[i] = new SceneModel(String.format("scene_%d", i), sframe,sframe);
					}
		}

		if (water == null) {
			int[] water_tex_res_ids = {
						R.drawable.water00,
						R.drawable.water01,
						R.drawable.water02,
						R.drawable.water03,
						R.drawable.water04,
						R.drawable.water05,
						R.drawable.water06,
						R.drawable.water07,
						R.drawable.water08,
						R.drawable.water09
					};
	
					Frame[] w_frames = new Frame[water_tex_res_ids.length];
	
					// One vertex buffer serves all ten water frames; only the texture changes from
					// frame to frame.
					GLVBO vtxVBO = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer
							.wrap(new int[] { 69607064, 75254016,
									587511, 69607064, -75254016,
									589832, -80900968, -75254016,
									589832, -80900968, -75254016,
									589832, -80900968, 75254016,
									587511, 69607064, 75254016,
									587511 }));
	
					for (int i = 0; i < w_frames.length; i++)
						w_frames[i] = new Frame(initGLTexture(water_tex_res_ids[i], false),
										vtxVBO, texVBO60x1, idxVBO6);
					water = new WaterModel("water", w_frames, w_frames);		
		}
	}

	/**
	 * Registering here is what lets onSurfaceCreated bind the texture; newBird, showBoats and
	 * showCloud run before that bind loop, so their new objects are bound in the same pass.
	 */
	GLTexture initGLTexture(int res_id, boolean mipmap) {
		GLTexture tex = new GLTexture(context, res_id, mipmap);
		glcaches.add(tex);
		return tex;
	}

	/**
	 * Same registration for buffers; target picks GL_ARRAY_BUFFER for vertex or texture data and
	 * GL_ELEMENT_ARRAY_BUFFER for indices.
	 */
	GLVBO initGLVBO(int target, Buffer data) {
		GLVBO vbo = new GLVBO(target, data);
		glcaches.add(vbo);
		return vbo;
	}	

	/**
	 * Takes released frames' own textures and vertex buffers out of glcaches, so that later
	 * surfaces don't upload them again. The shared texture-coordinate and index buffers stay.
	 */
	void removeGLCaches(Frame... frames) {
		// List.remove drops one matching entry and returns false once none is left, so frames that
		// share a vertex buffer or repeat the same frame cause no error.
		for (Frame f : frames) {
			glcaches.remove(f.getTexture());
			glcaches.remove(f.getVtx());
		}
	}

	/**
	 * width is half the side: the square spans -w to +w in x and y at z = 0, corners in the order
	 * (-,-), (+,-), (-,+), (+,+). For width 200, w = 13107200 and the side is 400 units at 0x10000
	 * per unit.
	 */
	int[] genRect(float width) {
		int w = (int) (0x10000 * width);
		return new int[] { -w, -w, 0, w, -w, 0, -w, w, 0, w, w, 0};
	}

	/**
	 * Builds the first bird's nine mipmapped frames over one shared square; further birds are
	 * clones of it made in onSurfaceCreated.
	 */
	synchronized BirdModel1 newBird() {

		float width = 200;
		GLVBO vtxVBO = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer
				.wrap(genRect(width)));

		int[] bird_tex_res_ids = { R.drawable.b00, R.drawable.b01,
				R.drawable.b02, R.drawable.b03, R.drawable.b04, R.drawable.b05,
				R.drawable.b06, R.drawable.b07, R.drawable.b08 };

		Frame[] b_frames = new Frame[bird_tex_res_ids.length];

		for (int i = 0; i < b_frames.length; i++)
			b_frames[i] = new Frame(initGLTexture(bird_tex_res_ids[i], true),
					vtxVBO, texVBO40x1, idxVBO4);

		return new BirdModel1("bird", b_frames);
	}

	synchronized void showBoats(int speed_factor) {
		if (boats == null) {
			// Widths, textures, location chains and z_rev are all indexed by boat number, so each
			// array needs as many entries as boat_width_array or the loop overruns one of them.
			float[] boat_width_array = { 80.0f, 70.0f, 100.0f, 80.0f, 90.0f, 100.0f,
					50.0f, 60.0f };
						int[] boat_tex_res_ids = {
								R.drawable.boat00,
								R.drawable.boat01,
								R.drawable.boat02,
								R.drawable.boat03,
								R.drawable.boat05,
								R.drawable.boat3,
								R.drawable.boat4,
								R.drawable.boat5 };

			// Each point has five values; the first five chains differ only in their first point
			// and share the remaining ones.
			float locationsChain[][][] = {
					{
						{-955.306f,-273.116f,13.5f,0.55f,0.6f},
						{-220.768f,-407.376f,13.5f,0.55f,0.75f},
						{690.786f,-630.205f,13.5f,0.55f,0.85f},
						{1139.24f,-758.947f,13.5f,0.55f,1.0f}
					},
					{
						{-1155.306f,-273.116f,13.5f,0.55f,0.6f},
						{-220.768f,-407.376f,13.5f,0.55f,0.75f},
						{690.786f,-630.205f,13.5f,0.55f,0.85f},
						{1139.24f,-758.947f,13.5f,0.55f,1.0f}
					},
					{
						{-1455.306f,-273.116f,13.5f,0.55f,0.6f},
						{-220.768f,-407.376f,13.5f,0.55f,0.75f},
						{690.786f,-630.205f,13.5f,0.55f,0.85f},
						{1139.24f,-758.947f,13.5f,0.55f,1.0f}
					},
					{
						{-1655.306f,-273.116f,13.5f,0.55f,0.6f},
						{-220.768f,-407.376f,13.5f,0.55f,0.75f},
						{690.786f,-630.205f,13.5f,0.55f,0.85f},
						{1139.24f,-758.947f,13.5f,0.55f,1.0f}
					},
					{
						{-1955.306f,-253.116f,13.5f,0.55f,0.6f},
						{-220.768f,-407.376f,13.5f,0.55f,0.75f},
						{690.786f,-630.205f,13.5f,0.55f,0.85f},
						{1139.24f,-758.947f,13.5f,0.55f,1.0f}
					},
					{
						{-1127.74f,-573.655f,14.5f,0.35f,0.5f},
						{690.217f,-465.029f,14.5f,0.5f,0.6f}
					},
					{
						{-799.32f,-336.605f,11.5f,0.3f,1.0f},
						{ 410.838f,-222.363f,11.5f,0.25f,1.0f}
					},
					{
						{1140.209f,-610.871f,13.5f,0.35f,1.0f},
						{150.118f,-528.447f,13.5f,0.3f,1.0f},
						{  6.849f,-509.562f,13.5f,0.45f,1.0f},
						{-  57.407f,-442.003f,13.5f,0.35f,1.0f},
						{-847.359f,-343.887f,13.5f,0.25f,1.0f}
					}
			};

			boolean z_rev[] = {false,false,false,false,false,true,false,false};

			boats = new BoatModel[boat_width_array.length];
			// Sized for one BoatLine plus the boats left over after boatL: 8 - 5 + 1 = 4.
			BoatUnit boat_units[] = new BoatUnit[4];
			BoatModel boatL[] = new BoatModel[boats.length - 3];

			for (int i = 0; i < boats.length; i++) {
				GLTexture boatTex = initGLTexture(boat_tex_res_ids[i], true);
				GLVBO boatVtxVBO = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer
						.wrap(genRect(boat_width_array[i])));
				Frame boatFrame = new Frame(boatTex, boatVtxVBO,
						texVBO40x1, idxVBO4);

				boats[i] = new BoatModel("boat_"+i, boatFrame, boatFrame, locationsChain[i], z_rev[i]);
				// Boats 0 to 4 go into boatL; boats 5, 6 and 7 land in unit slots 1, 2 and 3 (for
				// i = 5, 5 - 5 + 1 = 1).
				if (i < boatL.length)
					boatL[i] = boats[i];
				else
					boat_units[i - boatL.length + 1] = boats[i];
			}

			// Slot 0 holds the line of the first boats
			boat_units[0] = new BoatLine(boatL);
			boatSynchroizer = new BoatSynchroizer(boat_units);

		}
		// Like the clouds' speed, reapplied on every call.
		for (BoatModel b : boats) {
			b.setSpeedFactor(speed_factor);
		}
	}
	/**
	 * Set and cleared together with boats; onDrawFrame calls move on it whenever boats is
	 * non-null.
	 */
	BoatSynchroizer boatSynchroizer;

	/**
	 * Frees each boat's GPU data and takes its texture and vertex buffer out of glcaches, so a
	 * later onSurfaceCreated doesn't bind them; the next showBoats call rebuilds all boats from
	 * the start.
	 */
	synchronized void removeBoat() {
		if (boats != null) {
			Log.d("Chinese Painting", "Remove boats.");
			for (BoatModel p : boats) {
				p.releaseGPU();
				removeGLCaches(p.daytimeFrame, p.nightFrame);
			}
			boats = null;
			boatSynchroizer = null;
		}
	}

	CloudModel clouds[];

	synchronized void showCloud(int speed_factor) {
		if (clouds == null) {
			Log.d("Chinese Painting", "Show clouds.");

			// One square of half-width 1000 is shared by both cloud frames.
			float width = 1000;
			GLVBO vtxVBO = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer
					.wrap(genRect(width)));

			int[] cloud1_res_ids = { R.drawable.cloud, R.drawable.cloud1 };

			Frame[] cloud1_frames = new Frame[cloud1_res_ids.length];

			for (int i = 0; i < cloud1_frames.length; i++)
				cloud1_frames[i] = new Frame(initGLTexture(
						cloud1_res_ids[i], false), vtxVBO,
						texVBO40x1, idxVBO4);

			clouds = new CloudModel[1];
			// Two five-value points, in the same layout as the boat location chains.
			clouds[0] = new CloudModel("cloud_0", new float[][] {
					{ 2399.243f, -385.285f, 11.7f, 2.0f, 5.0f },
					{ -2640.284f, -385.285f, 11.7f, 3.0f, 6.0f } },
					cloud1_frames, cloud1_frames, false);
		}
		for (CloudModel c : clouds) {
			c.setSpeedFactor(speed_factor);
		}

	}

	synchronized void removeCloud() {
		if (clouds != null) {
			Log.d("Chinese Painting", "Remove clouds.");
			for (CloudModel c : clouds) {
				c.releaseGPU();
				// Both arrays are cloud1_frames here, so the second call finds nothing more to
				// remove.
				removeGLCaches(c.daytimeFrames);
				removeGLCaches(c.nightFrames);
			}
			clouds = null;
		}
	}

	/**
	 * Replaces any pending move rather than adding to it: with currentXOffset at 0.25, a new
	 * offset of 0.5 sets xOffsetMove to 0.25 even if an earlier move is unfinished.
	 */
	private void cameraChange(float xOffset) {
		xOffsetMove = xOffset-currentXOffset;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glEnable(GL10.GL_MULTISAMPLE);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glEnable(GL11.GL_DEPTH_TEST);
		gl.glDepthFunc(GL11.GL_LESS);

		gl.glEnable(GL11.GL_BLEND);
		// Source colors are added unscaled and the destination is weighted by one minus source
		// alpha, which suits textures whose colors are already multiplied by alpha.
		gl.glBlendFunc(GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

		// The threshold is set per layer in onDrawFrame; fragments that fail the alpha test write
		// neither color nor depth, so transparent edges don't block what is drawn later behind
		// them.
		gl.glEnable(GL11.GL_ALPHA_TEST);

		gl.glShadeModel(GL11.GL_SMOOTH);
		gl.glHint(GL11.GL_PERSPECTIVE_CORRECTION_HINT, GL11.GL_NICEST);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

		int error = gl.glGetError();
		if (error != GL10.GL_NO_ERROR)
			Log.e("GLError:", "init error: " + error);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Preference values are stored as strings; a non-numeric value makes parseInt throw.
		int birdNum = Integer.parseInt(prefs.getString("birds_num", "1"));

		if (birdNum < birds.size()) {
			// Birds are dropped from the end, and only the removal that empties the list releases
			// GPU data and cache entries: going from 3 birds to 1 removes two and releases
			// nothing, going from 1 to 0 releases the last.
			for (int i = 0, n = birds.size() - birdNum; i < n; i++) {
				BirdModel1 b = birds.remove(birds.size() - 1);
				b.freeRoute();
				if (birds.size() == 0){
					Log.d("Chinese Painting", "Remove bird.");
					b.releaseGPU();
					removeGLCaches(b.getAllFrame());
				}
			}
		} else if (birdNum > birds.size()) {
			for (int i = 0, n = birdNum - birds.size(); i < n; i++) {
				// The first bird gets fresh textures through newBird; the rest are clones of
				// birds.get(0).
				if (birds.size() == 0)
					 birds.add(newBird());
				else
					 birds.add(birds.get(0).clone());
			}
		}

		int speedFactor = Integer.parseInt(prefs.getString("birds_speed", "50"));
		for (BirdModel1 b : birds) {
			b.setSpeedFactor(speedFactor);
		}

		if (prefs.getBoolean("show_boats", true)) {
			showBoats(Integer.parseInt(prefs.getString("boats_speed", "50")));
		} else
			removeBoat();

		if (prefs.getBoolean("show_clouds", true)) {
			showCloud(Integer.parseInt(prefs.getString("clouds_speed", "50")));
		} else
			removeCloud();

		// Runs after the changes above, so objects just created are bound and those just removed
		// are skipped. The cast needs a context that supports GL11.
		GL11 gl11 = (GL11) gl;
		for (GLCache c : glcaches) {
			c.bind(gl11);
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		resize(gl, width, height);
	}

	private void resize(GL10 gl, int w, int h) {
		Log.d("Chinese Painting", String.format("Resize: w=%d, h=%d.", w, h));
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glViewport(0, 0, w, h);

		// aspect is width over height: 480x800 gives 0.6 and fovy ≈ 43.3, 800x480 gives 1.67 and
		// fovy ≈ 15.6, so the view is about 26 degrees wide either way.
		float aspect = (float) w / h;
		float fovy = 26.0f / aspect;

		// Only geometry between 800 and 2600 units in front of the camera is drawn; the camera
		// starts at z = 1900.
		GLU.gluPerspective(gl, fovy, aspect, 800.0f, 2600.0f);
		// Back to the modelview matrix, which moveCamera reloads every frame.
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	@Override
	public void initTexture() {

	}

	/**
	 * Moves at most xSpeed of offset per frame, at 1327 scene units per unit of offset. With
	 * xOffsetMove = 0.12 the steps are 0.05, 0.05 and 0.02, moving camX by 66.35, 66.35 and 26.54.
	 */
	synchronized void moveCamera(GL11 gl) {
	        if (xOffsetMove != 0) {
            float offset;

            if (Math.abs(xOffsetMove) > xSpeed) {
                if (xOffsetMove > 0) {
                    offset = xSpeed;
                } else {
                    offset = -xSpeed;
                }
            } else {
                // The last step takes the whole remainder, so xOffsetMove becomes exactly zero and
                // the move stops.
                offset = xOffsetMove;
            }

            float XStep = 1327.0f * offset;
			camX += XStep;
			lookAtX = camX;

	        currentXOffset+=offset;
        	xOffsetMove -=offset;
	        }   

			// The modelview matrix is rebuilt from identity each frame, so nothing from the
			// previous frame carries over.
			gl.glLoadIdentity();

		GLU.gluLookAt(gl, camX, camY, camZ, lookAtX, lookAtY, lookAtZ,0.0f,1.0f,0.0f);

	}
	
	@Override
	public void onOffsetsChanged(GL10 gl, float xOffset) {
		cameraChange(xOffset);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		GL11 gl11 = (GL11) gl;

		moveCamera(gl11);

		// Water, scenes and boats keep fragments with alpha of at least 0.2; birds and clouds get
		// lower thresholds further down.
		gl.glAlphaFunc(GL11.GL_GEQUAL, 0.2f);
		// water and scenes are built in the constructor and are never set to null, so they need no
		// null check here.
		water.renderFrame(gl11);

		// Scenes
		for (SceneModel s : scenes) {
			s.renderFrame(gl11);
		}

		// Boats
		if (boats !=null) {
			// Boat positions advance once per frame, before any boat is drawn.
			boatSynchroizer.move();
			for (BoatModel b : boats) {
				b.renderFrame(gl11);
			}
		}

		gl.glAlphaFunc(GL11.GL_GEQUAL, 0.1f);

		// Birds
		for (BirdModel1 b : birds) {
			b.renderFrame(gl11);
		}

		if (clouds != null) {
			gl.glAlphaFunc(GL11.GL_GEQUAL, 0.01f);
			for (CloudModel c : clouds) {
				c.renderFrame(gl11);
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {

	}
}
