/*
 * Moves one animated bird sprite along a fixed chain of points and draws it with OpenGL ES 1.1.
 * Each point holds x, y, z, speed and scale. The constructor places the bird at the chain's first
 * point. Each move() call then either takes one step toward nextLocation, or, when no steps
 * remain, fetches the next point and lets calcMove() split the gap into steps. When the chain runs
 * out it is rewound and the bird jumps back to its first point; liveActive() and onRenderFrame()
 * each call move(), so each advances the bird one step.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.Object3D;
import com.valdavio.livewallpaper.SimpleLocationChain;

import javax.microedition.khronos.opengles.GL11;

public class BirdModel extends Object3D{
	
	float[] location = new float[3];
	
	float speed;
	float xSpeed, ySpeed, zSpeed;
	float moveStepCount = 0;
	int speedFactor;
	float scale;
	float scaleSpeed;
	Frame[] frames;
	int currentFrameIndex;
	
	boolean inverse;
	
	float[][] locationChain;
	SimpleLocationChain lchain;
	float[] nextLocation;
	
	public BirdModel(String id, Frame[] frames, float[][] locationChain, boolean inverse){
		super(id);
		this.frames = frames;
		this.inverse = inverse;
		this.locationChain = locationChain;
		lchain = new SimpleLocationChain(locationChain, inverse, false);
		initWith(lchain.next());
	}
	
	// each frame is shown for 7 calls
	public Frame getFrame(){
		// Wrapping before the read keeps the index in range; with 3 frames the counter cycles
		// 0..20, and values 0..6 map to frame 0.
		currentFrameIndex %= frames.length*7;
		return frames[currentFrameIndex++/7];
	}
	void initWith(float[] l){
		System.arraycopy(l, 0, location, 0, 3);
		// Index 4 of a point is its scale; index 3, the speed, is read only by calcMove().
		scale = l[4];
		moveStepCount = 0;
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
			// The last step may be fractional: 2.5 remaining steps are taken as 1, 1, then 0.5 of
			// the per-step offset.
			float f = moveStepCount > 1 ? 1 : moveStepCount;
			location[0] += xSpeed * f;
			location[1] += ySpeed * f;
			location[2] += zSpeed * f;
			scale += scaleSpeed;
			moveStepCount -= f;
		}
		else {
			if(!lchain.hasNext()) {
				lchain.reset();
				initWith(lchain.next());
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
			// Step count is distance over a per-step length of speed/2 plus speed*speedFactor/100:
			// distance 100, speed 2 and factor 50 give 100/(1+1) = 50 steps.
			moveStepCount = dist/(speed/2 + speed * speedFactor / 100);
			xSpeed = xoffset / moveStepCount;
			ySpeed = yoffset / moveStepCount;
			zSpeed = zoffset / moveStepCount;
			scaleSpeed = (nextLocation[4] - scale)/moveStepCount;
		}
	}
	
	public BirdModel clone(){
		BirdModel bm;
		try {
			bm = (BirdModel)super.clone();
			// The copy gets its own location array and chain, so its moves and reset don't shift
			// this bird's position or path.
			bm.location = location.clone();
			bm.lchain = new SimpleLocationChain(locationChain, inverse, false);
			bm.reset();
		} catch (CloneNotSupportedException e) {
			bm = null;
		}
		return bm;
	}
	
	public void reset(){
		lchain.reset();
		moveStepCount = 0;
	}
	
	public Object liveActive(){
		move();
		return super.liveActive();
	}
	
	public void releaseGPU(){
		for(Frame f:frames){
			f.release();
		}
	}
	
	protected void onRenderFrame(GL11 gl, Frame frame){
		move();
		gl.glMatrixMode(GL11.GL_TEXTURE);
		frame.getTexture().render(gl);
		frame.getTex().render(gl);
		gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);
		
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		if(location != null){
			gl.glTranslatef(location[0], location[1], location[2]);
	    }
		if(scale != 1){
			gl.glScalef(scale, scale, scale);
	    }
		frame.getVtx().render(gl);
		
		gl.glVertexPointer(3, GL11.GL_FIXED, 0, 0);
		
		frame.getIdx().render(gl);
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, frame.getIdx().getBuffer().capacity(), GL11.GL_UNSIGNED_SHORT, 0);
		
		int error = gl.glGetError();
		if (error != GL11.GL_NO_ERROR){
			throw new RuntimeException(String.format( "Draw Bird(:id %s) Error: %d" , getId(), error));
		}
	}
}
