/*
 * A textured quad that drifts along a SimpleLocationChain of points. It moves one step per draw
 * toward the next point, and when the chain runs out it jumps back to the start with a new random
 * frame. Each leg's speed is random within the target row's range and scaled by speedFactor.
 * daytime() and night() choose which frame set is drawn and hide the cloud when that set is empty.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.Object3D;
import com.valdavio.livewallpaper.SimpleLocationChain;

import java.util.Random;

import javax.microedition.khronos.opengles.GL11;

public class CloudModel extends Object3D implements DaytimeNightExchange {
	Frame[] daytimeFrames;
	Frame[] nightFrames;
	Frame currentFrame;
	Frame[] currentFrames;
	Random rnd=new Random();
	SimpleLocationChain slc;
	/**
	 * Target row: x, y, z, minimum speed, maximum speed; it stays null until the first move.
	 */
	float[] nextLocation;
	float speed;
	/**
	 * Steps left to reach nextLocation; at 0, the next move fetches a new target instead of
	 * moving.
	 */
	float moveStepCount=0;
	float xSpeed;
	float ySpeed;
	float zSpeed;
	
	/**
	 * Percentage added to the base speed; it is 0 unless setSpeedFactor is called.
	 */
	int speedFactor;
	boolean inverse;
	
	@Override
	public Frame getFrame() {
		return currentFrame;
	}
	
	public CloudModel(String id,float[][] location_chain,
			Frame[] daytimeFrames,Frame[] nightFrames,boolean inverse) {
		super(id);
		this.daytimeFrames=daytimeFrames;
		this.nightFrames=nightFrames;
		this.inverse=inverse;
		
		location=new float[3];
		slc=new SimpleLocationChain(location_chain,inverse,false);
		// daytime() sets currentFrames, from which initWith picks a random frame.
		daytime();
		// The cloud starts at the first chain point with nextLocation null, so the first move
		// picks the second point as its target.
		initWith(slc.next());
	}

	void initWith(float[] l){
		System.arraycopy(l, 0, location, 0, 3);
		//random texture
		if(currentFrames!=null&&currentFrames.length!=0){
			currentFrame=currentFrames[rnd.nextInt(currentFrames.length)];
		}
	}

	@Override
	public float[] getLocation() {
		return location;
	}

	/**
	 * Recomputes the current leg from the present position with a new random speed, so a change
	 * takes effect mid-leg.
	 */
	public void setSpeedFactor(int f){
		speedFactor = f;
		calcMove();
	}

	/**
	 * Moves one full step, or the leftover fraction on the last step, so the cloud lands exactly
	 * on the target: 2.4 steps move as 1, 1, 0.4.
	 */
	void move(){
		if(moveStepCount!=0){
			float s;
			if(moveStepCount>1){
				s=1;
			}else{
				s=moveStepCount;
			}
			location[0]+=xSpeed*s;
			location[1]+=ySpeed*s;
			location[2]+=zSpeed*s;
			moveStepCount-=s;
		}else{
			if(!slc.hasNext()){
				slc.reset();
				// Jumps the cloud back to the first point and picks a new random frame before
				// heading to the next point.
				initWith(slc.next());
			}
			nextLocation=slc.next();
			calcMove();
		}
	}
	
	void calcMove(){
		if(nextLocation!=null){
			float dx=nextLocation[0]-location[0];
			float dy=nextLocation[1]-location[1];
			float dz=nextLocation[2]-location[2];
			// The speed is uniform between row[3] and row[4].
			speed=nextLocation[3]+(nextLocation[4]-nextLocation[3])*rnd.nextFloat();
			float dd=(float) Math.sqrt(dx*dx+dy*dy+dz*dz);
			// Example: cloud_2 with speed 0.5 and speedFactor 0 moves 0.25 units per step, so its
			// leg of about 1034.5 units takes about 4138 steps.
			moveStepCount=dd/(speed/2f + speed * speedFactor / 100f);
			xSpeed=dx/moveStepCount;
			ySpeed=dy/moveStepCount;
			zSpeed=dz/moveStepCount;
		}
	}

	@Override
	public void releaseGPU() {
		for(Frame f:daytimeFrames){
			f.release();
		}
		for(Frame f:nightFrames){
			f.release();
		}
	}
	
	@Override
	public Object liveActive() {
		move();
		return super.liveActive();
	}
	
	@Override
	protected void onRenderFrame(GL11 gl, Frame currentFrame) {
		// Each draw advances the cloud by one step.
		move();
		gl.glMatrixMode(GL11.GL_TEXTURE);
		currentFrame.getTexture().render(gl);
		currentFrame.getTex().render(gl);
		// With a VBO bound, the last argument is a byte offset into it, not a client-side pointer.
		gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);
		
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		gl.glTranslatef(location[0], location[1], location[2]);
		currentFrame.getVtx().render(gl);
		gl.glVertexPointer(3, GL11.GL_FIXED, 0, 0);
		currentFrame.getIdx().render(gl);
		// The index count comes from the bound index buffer's capacity: for idxVbo4, 4 indices
		// draw a two-triangle strip.
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, currentFrame.getIdx().getBuffer().capacity(), GL11.GL_UNSIGNED_SHORT, 0);
		
	    int ge=gl.glGetError();
	    if(ge!=GL11.GL_NO_ERROR){
	    	throw new RuntimeException(String.format("Draw Cloud(:id %s) Error: %d", this.getId(),ge));
	    }
	}
	
	@Override
	public void daytime() {
		// An empty or null set hides the cloud rather than leaving the previous frame in place.
		if(daytimeFrames!=null&&daytimeFrames.length!=0){
			currentFrames=daytimeFrames;
			currentFrame=currentFrames[rnd.nextInt(currentFrames.length)];
			setVisiable(true);
		}else{
			setVisiable(false);
		}
		
	}

	@Override
	public void night() {
		if(nightFrames!=null&&nightFrames.length!=0){
			currentFrames=nightFrames;
			currentFrame=currentFrames[rnd.nextInt(currentFrames.length)];
			setVisiable(true);
		}else{
			setVisiable(false);
		}
	}
}
