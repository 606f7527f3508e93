/*
 * Builds every scene object in the constructor: shared and per-layer vertex buffers, textures, and
 * the models that use them. On each draw it eases the camera toward the last wallpaper x offset
 * and then draws the layers in a fixed order: scene images, water, the three boats, the two birds
 * and the three clouds. onOffsetsChanged writes the pending offset into xOffsetMove, and
 * moveCamera consumes it under the renderer's lock, the same lock that resize takes.
 * onSurfaceCreated sets the fixed GL state once. onSurfaceChanged sets the projection and leaves
 * the matrix mode on modelview, which is the mode onDrawFrame relies on.
 */
package com.valdavio.livewallpaper.chinesepainting;

import android.content.Context;
import android.opengl.GLU;
import android.util.Log;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.GLTexture;
import com.valdavio.livewallpaper.GLVBO;
import com.valdavio.livewallpaper.GLWallpaperService;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class ChinesePaintingRendererBW implements GLWallpaperService.Renderer {
	private Context context;
	
	static final float lookAtXBw = -410.853f;
	static final float lookAtYBw = 218.713f;
	static final float lookAtZBw = 0f;
	
	/**
	 * The camera starts directly in front of the look-at point and lookAtX later follows camX, so
	 * the view always points straight down -z from camZ.
	 */
	float lookAtX=lookAtXBw;
	float lookAtY=lookAtYBw;
	float lookAtZ=lookAtZBw;
	float camX=lookAtXBw;
	float camY=lookAtYBw;
	float camZ=391.469f;
	/**
	 * Largest change in wallpaper offset the camera catches up in one frame; see moveCamera.
	 */
	float xSpeed=0.05f;
	
	GLVBO texVbo6x2;
	GLVBO idxVbo6;
	GLVBO vtxVbo4x3;
	GLVBO texVbo4x2;
	GLVBO idxVbo4;
	
	SceneModel[] scenes;
	WaterModel water;
	CloudModel cloud2;
	CloudModel cloud3;
	BoatModel boat0;
	BoatModel boat1;
	BoatModel boat2;
	WaterModel cloud1;
	BirdModel bird1;
	BirdModel bird2;


	public ChinesePaintingRendererBW(Context ctx) throws IOException{
		// Six u,v pairs in GL 16.16 fixed point, where 0x10000 is 1.0, shared by every six-vertex
		// layer; each vertex buffer used with it must list its six vertices in the same order.
		texVbo6x2 = initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(new int[]{
			0x10000, 0,
			0,       0x10000,
			0,       0,
			0,       0x10000,
			0x10000, 0,
			0x10000, 0x10000,
		}));
		
		idxVbo6 = initGLVBO(GL11.GL_ELEMENT_ARRAY_BUFFER,ShortBuffer.wrap(new short[]{
		    0, 1, 2, 3, 4, 5
		}));
		
		// Unit square with corners at ±1 in fixed point, ordered (-,-), (+,-), (-,+), (+,+) so
		// idxVbo4 can draw it as a triangle strip; the birds and boats share it.
		vtxVbo4x3 = initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(new int[]{
			-0x10000, -0x10000, 0,
			 0x10000, -0x10000, 0,
			-0x10000,  0x10000, 0,
			 0x10000,  0x10000, 0,
		}));
		
		// The bottom corners get t=1 and the top corners get t=0, matching the corner order of
		// vtxVbo4x3 and genRect.
		texVbo4x2 = initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(new int[]{
			0,      0x10000,
			0x10000,0x10000,
			0,      0,
			0x10000,0,
		}));
		
		idxVbo4 = initGLVBO(GL11.GL_ELEMENT_ARRAY_BUFFER,ShortBuffer.wrap(new short[]{
			0, 1, 2, 3
		}));
		
		// Must be set before the first initGLTexture call below, because initGLTexture passes this
		// field to GLTexture; the buffers built above do not use it.
		this.context = ctx;
		Frame scene_frame;
		// Each row is six x,y,z vertices, one for each u,v pair in texVbo6x2.
		int[][] scene_vtx_coords = {
				{ 33291264, 47784680, -65537, -33554432, -19061016, -65537, -33554432, 47784680, -65537, -33554432, -19061016, -65537, 33291264, 47784680, -65537, 33291264, -19061016, -65537 },
				{ -7350932, 26408170, 130558, -33472996, 207938, 130558, -33472996, 26408170, 130558, -33472996, 207938, 130558, -7350932, 26408170, 130558, -7350932, 207938, 130558 },
				{ -956360, 29314348, 65279, -27096838, 2988914, 65279, -27096838, 29314348, 65279, -27096838, 2988914, 65279, -956360, 29314348, 65279, -956360, 2988914, 65279 },
				{ 34317336, 21851018, 130558, 17898844, 5398486, 130558, 17898844, 21851018, 130558, 17898844, 5398486, 130558, 34317336, 21851018, 130558, 34317336, 5398486, 130558 },
				{ -17209944, 19847140, 195837, -33500270, 3424604, 196608, -33500270, 19847140, 195837, -33500270, 3424604, 196608, -17209944, 19847140, 195837, -17209944, 3424604, 196608 },
				{ 33213632, 19847140, 195837, 16802190, 3424604, 196608, 16802190, 19847140, 195837, 16802190, 3424604, 196608, 33213632, 19847140, 195837, 33213632, 3424604, 196608 }
		};

		// Must match scene_vtx_coords in length and order, because row i pairs with texture i.
		final int[] scene_tex_res_ids = { 
						R.drawable.bw_bg,
						R.drawable.bw_msl1,
						R.drawable.bw_msl2,
						R.drawable.bw_msr,
						R.drawable.bw_nvl,
						R.drawable.bw_nvr,
		};
		
		scenes=new SceneModel[scene_tex_res_ids.length];
		for(int i=0;i<scenes.length;i++){
			scene_frame=new Frame(
				initGLTexture(scene_tex_res_ids[i], false),
				initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(scene_vtx_coords[i])),
				texVbo6x2,
				idxVbo6);
			
			// The same frame goes into both frame arguments, so each scene layer shows one image.
			scenes[i]=new SceneModel(String.format("scene_%d", i), scene_frame, scene_frame);
		}
		
		Frame[] water_frames = new Frame[4];
		// One vertex buffer serves all four water frames, so only the texture changes from frame
		// to frame.
		GLVBO vtx=initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(new int[]{
				-26362968, 17725972, 143613, -31267706, 12771074, 144179, -31267706, 17725972, 143613,
				-31267706, 12771074, 144179, -26362968, 17725972, 143613, -26362968, 12771074, 144179,
			}));

		// bw_w1_01 + i assumes the four water drawables have consecutive resource ids; a drawable
		// sorted between them would be picked instead.
		for (int i = 0; i < water_frames.length; ++i){
			water_frames[i] = new Frame(
					initGLTexture(R.drawable.bw_w1_01 + i, false),
					vtx,
					texVbo6x2,
					idxVbo6
				);
		}
		water = new WaterModel("water", water_frames, water_frames);

		// Reassigning vtx leaves the water frames untouched, because each initGLVBO call makes a
		// new GLVBO.
		vtx=initGLVBO(GL11.GL_ARRAY_BUFFER,IntBuffer.wrap(new int[]{
			-14121986, 19577300, 137086, -33655200, -6400, 137626, -33655200, 19577300, 137086, -33655200, -6400, 137626, -14121986, 19577300, 137086, -14121986, -6400, 137626,
		}));
		
		
		final Frame[] cloud1_frames = new Frame[6];
		// Uses the same consecutive-id assumption for the six cloud drawables starting at bw_c1_00.
		for(int i=0;i<cloud1_frames.length;++i){
			cloud1_frames[i]=new Frame(
					initGLTexture(R.drawable.bw_c1_00+i, false),
					vtx,
					texVbo6x2,
					idxVbo6);
		}
		cloud1=new WaterModel("cloud_1", cloud1_frames, cloud1_frames);

		// genRect(150) gives a square with a half-size of 150 units for the single cloud texture.
		vtx = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer.wrap(this.genRect(150)));
		Frame[] cloud2_frames = new Frame[] {
			new Frame(initGLTexture(R.drawable.cloud, false), vtx, texVbo4x2, idxVbo4),
		};
		// Each row is x, y, z, minimum speed, maximum speed, as read by CloudModel.calcMove; this
		// cloud travels between the two points at a speed drawn from 0.05 to 1.0.
		cloud2 = new CloudModel("cloud_2", new float[][] { 
				{ -408.445f, 175.542f, 1.5f, 0.05f, 1.0f },
				{  626.031f, 175.542f, 2.5f, 0.05f, 1.0f },
			}, cloud2_frames, cloud2_frames, false);

		vtx = initGLVBO(GL11.GL_ARRAY_BUFFER, IntBuffer.wrap(this.genRect(200)));
		Frame[] cloud3_frames =new Frame[] {
				new Frame(initGLTexture(R.drawable.bw_c3, false), vtx, texVbo4x2, idxVbo4),
			};
		cloud3 = new CloudModel("cloud_3", new float[][] { 
				{ -297.429f, 216.127f, 0.5f, 0.02f, 1.0f },
				{  566.972f, 216.127f, 0.5f, 0.02f, 1.0f },
			}, cloud3_frames, cloud3_frames, false);

		Frame[] bird1_frames = new Frame[5];
		for (int i = 0; i < bird1_frames.length; ++i) {
			bird1_frames[i] = new Frame(
				this.initGLTexture(R.drawable.bw_b1_01 + i, false),
				this.vtxVbo4x3,
				this.texVbo4x2,
				this.idxVbo4);
		}
		bird1 = new BirdModel("bird_1", bird1_frames, new float[][] {
				{ -357.623f, 100.600f, 2.8f,  0.5f, 30.0f },
				{   80.338f, 182.379f, 3.0f,  0.4f, 30.0f },
				{  161.442f, 197.524f, -1.2f, 0.5f, 25.0f },
			}, false);

		Frame[] bird2_frames = new Frame[5];
		for (int i = 0; i < bird2_frames.length; ++i)
		{
			// Takes the five ids after the first bird set, so ten consecutive ids from bw_b1_01
			// are expected.
			bird2_frames[i] = new Frame(
					this.initGLTexture(R.drawable.bw_b1_01 + 5 + i, false),
					this.vtxVbo4x3,
					this.texVbo4x2,
					this.idxVbo4);
		}
		bird2 = new BirdModel("bird_2", bird2_frames, new float[][] {
				{  396.591f, 177.666f, 1.5f,  0.5f, 20.0f },
				{ -133.613f, 288.982f, 0.5f,  0.3f, 25.0f }
			}, false);
		
		Frame boat_00 = new Frame(
			this.initGLTexture(R.drawable.bw_boat00, false),
			this.vtxVbo4x3,
			this.texVbo4x2,
			this.idxVbo4);
		boat0=new BoatModel("boat_0", boat_00, boat_00, new float[][] {
				{ -227.192f, 23.395f,  3.0f, 0.07f, 10.0f },
				{  344.594f, 160.946f, 3.0f, 0.07f, 10.0f },
				{  350.227f, 165.226f, 1.8f, 0.07f, 10.0f },
				{  392.344f, 184.716f, 1.8f, 0.07f, 10.0f }
			}, true);

		Frame boat_01 = new Frame(
			this.initGLTexture(R.drawable.bw_boat01, false),
			this.vtxVbo4x3,
			this.texVbo4x2,
			this.idxVbo4);
		boat1=new BoatModel("boat_1", boat_01, boat_01, new float[][] {
				{ -165.658f, 142.076f, 1.5f,   0.07f, 10.0f },
				{    8.014f, 141.638f, 1.532f, 0.07f, 10.0f },
				{  209.352f, 166.254f, 1.568f, 0.07f, 10.0f },
				{  383.233f, 178.330f, 1.6f,   0.07f, 10.0f }
			}, true);

		Frame boat_02 = new Frame(
				this.initGLTexture(R.drawable.bw_boat02, false),
				this.vtxVbo4x3,
				this.texVbo4x2,
				this.idxVbo4);
		boat2=new BoatModel("boat_2", boat_02, boat_02, new float[][] {
				{ -131.987f, 31.582f,   1.0f,  0.05f, 10.0f },
				{   44.557f, 165.554f,  0.075f,0.05f, 10.0f },
				{   45.846f, 166.532f, -1.925f,0.05f, 10.0f }
			}, true);
		
		
	}

	/**
	 * Scales the unit square to a half-size of scale units in 16.16 fixed point, e.g. 150 gives
	 * 150*65536 = 9830400. The float-to-int cast saturates, so any scale of 32768 or more gives
	 * Integer.MAX_VALUE.
	 */
	int[] genRect(float scale) {
		int fp_scale = (int)(scale * 0x10000);
		return new int[] {
			-fp_scale, -fp_scale,  0, 
			 fp_scale, -fp_scale,  0, 
			-fp_scale,  fp_scale,  0, 
			 fp_scale,  fp_scale,  0, 
		};
	}
	

	public void initTexture() {
	}


	public void onVisibilityChanged(boolean visibility) {
	}

	float currentXOffset;
	float xOffsetMove;

	/**
	 * Replaces, rather than adds to, the distance still to travel, measured from currentXOffset
	 * (the offset already reached), so a newer offset overrides one the camera has not yet caught
	 * up with.
	 */
	private void cameraChange(float xOffset){
		xOffsetMove=xOffset-currentXOffset;
	}
	
	/**
	 * Moves the camera by at most xSpeed of offset per frame. Example: with xOffsetMove 0.12,
	 * three frames step by 0.05, 0.05 and 0.02, after which xOffsetMove is 0 and the camera stops.
	 */
	synchronized void moveCamera(GL11 gl){
		if(xOffsetMove!=0){
			float cxs=0;
			if(Math.abs(xOffsetMove)>xSpeed){
				if(xOffsetMove>0){
					cxs=xSpeed;
				}else {
					cxs=-xSpeed;
				}
			}else{
				cxs=xOffsetMove;
			}
			// A full 0.05 step moves camX by about 40.77 world units.
			camX+=cxs*815.4709968261718;
			lookAtX=camX;
			currentXOffset+=cxs;
			xOffsetMove-=cxs;
		}
		// The modelview matrix is rebuilt from identity every frame, so model translations from
		// the previous frame do not pile up.
		gl.glLoadIdentity();
	    GLU.gluLookAt(gl, camX, camY, camZ, lookAtX, lookAtY, lookAtZ, 0.0f, 1.0f, 0.0f);
	}
	
	GLTexture initGLTexture(int res_id,boolean mipmap){
		return new GLTexture(context, res_id, mipmap);
	}

	GLVBO initGLVBO(int type,Buffer buf){
		return new GLVBO(type, buf);
	}
	
	public void onDrawFrame(GL10 igl) {
	    igl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	    GL11 gl=(GL11)igl;
	    // The camera must be set before any model draws, because the models translate relative to
	    // this view matrix.
	    moveCamera(gl);
	    //scene
	    for(SceneModel s:scenes){
	    	s.renderFrame(gl);
	    }
	    //water
	    water.renderFrame(gl);
		
		// Boats are moved here before each draw, whereas CloudModel advances itself inside its own
		// onRenderFrame.
		boat0.move();
		boat0.renderFrame(gl);
		boat1.move();
		boat1.renderFrame(gl);
		boat2.move();
		boat2.renderFrame(gl);

		bird1.renderFrame(gl);
		bird2.renderFrame(gl);
		cloud1.renderFrame(gl);
		cloud3.renderFrame(gl);
		cloud2.renderFrame(gl);
	}
	
	public void onOffsetsChanged(GL10 gl, float xOffset) {
		// Only records the target; the camera reaches it over the following draws.
		cameraChange(xOffset);
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("Chinese Painting","onSurfaceCreated");
	    gl.glEnable(GL10.GL_MULTISAMPLE);

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);		

		gl.glEnable(GL10.GL_ALPHA_TEST);
		// Fragments with alpha 0.01 or less are discarded, so they write no depth and cannot hide
		// layers drawn later behind them.
		gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);
	    gl.glEnable(GL10.GL_DEPTH_TEST);
	    gl.glDepthFunc(GL10.GL_LESS);
		
		gl.glEnable(GL10.GL_BLEND);
		// ONE / ONE_MINUS_SRC_ALPHA adds the source colour without scaling it by alpha, which
		// expects textures with premultiplied alpha.
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glShadeModel(GL10.GL_SMOOTH);
	    gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);

		gl.glMatrixMode(GL10.GL_MODELVIEW);

	    // Errors during setup are only logged, whereas resize throws on them.
	    int ge=gl.glGetError();
	    if(ge!=GL10.GL_NO_ERROR){
	    	Log.e("GLError:","init GLError: "+ge);
	    }
		
	}

	public void onSurfaceChanged(GL10 gl, int w, int h) {
	   resize(gl,w,h);
	}

	private synchronized void resize(GL10 igl,int w,int h){
		Log.d("Chinese Painting",String.format("Resize: w=%d, h=%d.", w,h));
		igl.glMatrixMode(GL10.GL_PROJECTION);
	    igl.glLoadIdentity();
	    igl.glViewport(0, 0, w, h);
	    // The ratio is width over height: 480x800 gives 0.6 and 800x480 gives 1.67.
	    float aspect_ratio=(float)w/h;
	    // With near 300 and far 400 and the camera at z 391.469 looking down -z, only geometry
	    // between about z 91.5 and z -8.5 is drawn.
	    GLU.gluPerspective(igl, 45, aspect_ratio, 300, 400);
	    // Returning to modelview is required because moveCamera's glLoadIdentity and the model
	    // translations must act on the view matrix, not the projection.
	    igl.glMatrixMode(GL10.GL_MODELVIEW);
		
	    int ge=igl.glGetError();
	    if(ge!=GL10.GL_NO_ERROR){
	    	throw new RuntimeException("Resize GLError: "+ge);
	    }
	}
}
