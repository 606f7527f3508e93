/*
 * Flies a bird sprite along one of six hard-coded routes and draws it with OpenGL ES 1.1.
 * routeChains and routesMask are static, so every instance draws from the same pool. randomRoute()
 * claims a route no other bird holds and starts the bird at its first point, and move() steps
 * along the route using each point's speed and scale. When the route runs out, freeRoute() gives
 * it back before another is drawn, and the sprite is mirrored whenever it flies left to right.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.Object3D;
import com.valdavio.livewallpaper.SimpleLocationChain;

import java.util.Random;

import javax.microedition.khronos.opengles.GL11;

class BirdModel1 extends Object3D{
	
	float[] location = new float[3];
	
	float speed;
	float xSpeed, ySpeed, zSpeed;
	float moveStepCount = 0;
	int speedFactor;
	
	float scale;
	float scaleSpeed;
	
	Frame[] frames;
	int currentFrameIndex;
	
	SimpleLocationChain lchain;
	float[] nextLocation;
	
	// each point: x, y, z, speed, scale
	static SimpleLocationChain[] routeChains = new SimpleLocationChain[]{
		new SimpleLocationChain(
			new float[][]{
				{1318.276f,-408.707f,14, 1.6f, 1.0f},
				{446.049f,141.255f,13, 1.8f, 0.9f},
				{-190.738f,  960.047f,12, 1.6f, 0.75f},
			}, false, false),
		new SimpleLocationChain(
			new float[][]{
				{1255.317f,-14.031f,14, 1.4f, 1.0f},
				{-92.391f,  387.577f,13, 1.8f, 0.8f},
				{-1521.489f,  480.190f,12, 1.8f, 0.6f},
			}, false, false),
		new SimpleLocationChain(
			new float[][]{
				{1255.317f,-388.476f,14, 1.4f, 1.0f},
				{-92.391f,  -1.000f,13, 1.6f, 0.7f},
				{-1007.891f,  1027.154f,12, 1.8f, 0.45f},
			}, false, false),
		new SimpleLocationChain(
			new float[][]{
				{-1531.601f,-176.836f,14, 1.6f, 1.0f},
				{-516.079f,  311.490f,13, 1.8f, 0.9f},
				{-27.927f,  988.848f,12, 1.6f, 0.75f},
			}, false, false),
		new SimpleLocationChain(
			new float[][]{
				{-1531.601f,-591.799f,14, 1.6f, 1.0f},
				{-194.061f,  38.718f,13, 1.8f, 0.8f},
				{-180.258f,  44.079f,12, 1.4f, 0.7f},
				{1203.975f,  464.016f,11, 1.8f, 0.6f},
			}, false, false),
		new SimpleLocationChain(
			new float[][]{
				{-1531.601f,-426.038f,14, 1.5f, 1.0f},
				{-114.290f,  165.904f,13, 1.6f, 0.75f},
				{680.362f,  985.903f,12, 1.4f, 0.45f},
			}, false, false)
	};
	
	static boolean[] routesMask = new boolean[routeChains.length];
	static Random rnd = new Random();
	
	public BirdModel1(String id, Frame[] frames){
		super(id);
		this.frames = frames;
		randomRoute();
	}
	
	public Frame[] getAllFrame(){
		return frames;
	}
	
	public Frame getFrame(){
		// Pre-increment means the very first call reads index 1; with 2 frames the counter runs
		// 1..9, then 0, and each frame shows for 5 calls.
		if(++currentFrameIndex>= frames.length*5){
			currentFrameIndex = 0;
		}
		return frames[currentFrameIndex/5];
	}
	/**
	 * Set by randomRoute() during construction; -1 makes freeRoute() a no-op.
	 */
	int routeIndex = -1;
	
	void randomRoute(){
		routeIndex = rndLocationChain();
		routeUse(routeIndex);
		lchain = routeChains[routeIndex];
		initWith(lchain.next());
		// initWith() here does not clear the step count, so it is cleared here and the next move()
		// starts a fresh segment from the route's first point.
		moveStepCount = 0;	
	}
	
	void initWith(float[] l){
		System.arraycopy(l, 0, location, 0, 3);
		scale = l[4];
	}
	
	public float getScale(){
		return scale;
	}
	
	public float[] getLocation(){
		return location;
	}
	
	public void setSpeedFactor(int speedFactor) {
		this.speedFactor = speedFactor;
		calcMove();
	}
	
	public boolean isFlyL2R(){
		return xSpeed > 0; 
	}
	boolean move(){
		if(moveStepCount != 0){
			float f = moveStepCount > 1 ? 1 : moveStepCount;
			location[0] += xSpeed * f;
			location[1] += ySpeed * f;
			location[2] += zSpeed * f;
			scale += scaleSpeed;
			moveStepCount -= f;
		}
		else {
			if(!lchain.hasNext()) {
				// Releasing first makes this bird's own route eligible again, so the draw below
				// may pick the same one.
				freeRoute();
				randomRoute();
			}
			nextLocation = lchain.next();
			calcMove();
		}
		return moveStepCount != 0 ;
	}
	
	void calcMove(){
		if(nextLocation != null){
			float xoffset = nextLocation[0] - location[0];
			float yoffset = nextLocation[1] - location[1];
			float zoffset = nextLocation[2] - location[2];
			speed = nextLocation[3];
			float dist = (float)Math.sqrt( xoffset * xoffset
										 + yoffset * yoffset
										 + zoffset * zoffset);
			// Distance 300, speed 1.6 and factor 0 give 300/0.8 = 375 steps, and each speed
			// component is its offset divided by 375.
			moveStepCount = dist/(speed/2.0f + speed * speedFactor / 100.0f);
			xSpeed = xoffset / moveStepCount;
			ySpeed = yoffset / moveStepCount;
			zSpeed = zoffset / moveStepCount;
			scaleSpeed = (nextLocation[4] - scale)/moveStepCount;
		}
	}
	
	protected void onRenderFrame(GL11 gl, Frame frame){
		move();
		gl.glMatrixMode(GL11.GL_TEXTURE);
		gl.glBindTexture(GL11.GL_TEXTURE_2D, frame.getTexture().texId);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, frame.getTex().VBO);
		gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);
		
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		gl.glTranslatef(location[0], location[1], location[2]);
		gl.glScalef(getScale(), getScale(), getScale());

		// A positive x speed counts as left to right; the 180-degree turn about y mirrors the
		// sprite to face that way.
		if(isFlyL2R()){
			gl.glRotatef(180, 0, 1, 0);
		}

		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, frame.getVtx().VBO);
		gl.glVertexPointer(3, GL11.GL_FIXED, 0, 0);
		
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, frame.getIdx().VBO);
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, frame.getIdx().getBuffer().capacity(), GL11.GL_UNSIGNED_SHORT, 0);
	}
	@Override
	public void releaseGPU() {
		for(Frame frame:getAllFrame()){
			frame.release();
		}
	}
	public void freeRoute(){
		if(routeIndex != -1) {
			routeRelase(routeIndex);
		}
	}

	public BirdModel1 clone(){
		BirdModel1 bm;
		try {
			bm = (BirdModel1)super.clone();
			bm.location = location.clone();
			// The copy shares frames but gets its own location and claims another free route,
			// leaving one fewer for later birds.
			bm.randomRoute();
		} catch (CloneNotSupportedException e) {
			bm = null;
		}
		return bm;
	}
	
	static void routeRelase(int id){
		routesMask[id] = false;
	}
	
	static synchronized void routeUse(int id){
		// Rewinding on claim makes a route start from its first point even if a previous bird left
		// it part-way.
		routeChains[id].reset();
		routesMask[id] = true;
	}
	
	static boolean routeIsUsing(int id){
		return routesMask[id];
	}
	
	/**
	 * This loops until a free route turns up. If all six are held, it never returns, so at most
	 * six birds can hold routes.
	 */
	static synchronized int rndLocationChain(){
		int id;
		do{
			id=rnd.nextInt(routeChains.length);
		}while(routeIsUsing(id));
		return id;
	}
}
