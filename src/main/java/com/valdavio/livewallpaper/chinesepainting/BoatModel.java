/*
 * Moves a day/night boat sprite along a point chain of x, y, z, speed and scale, and draws it with
 * OpenGL ES 1.1. It steps only while isVisiable() holds. Each move() either advances one step
 * toward nextLocation or fetches the next point and lets calcMove() split the gap into steps.
 * reset() puts the boat back on its first point.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.SimpleLocationChain;

import javax.microedition.khronos.opengles.GL11;

public class BoatModel extends SceneModel implements BoatUnit{
	float[] nextLocation;
	
	float speed;
	float xSpeed, ySpeed, zSpeed;
	float moveStepCount = 0;
	int speedFactor;
	float scaleSpeed;
	
	boolean inverse;
	
	SimpleLocationChain slc;
	
	public BoatModel(String id, Frame daytimeFrame, Frame nightFrame,
			float[][] locationChain, boolean inverse) {
		super(id, daytimeFrame, nightFrame);
		this.inverse = inverse;
		location = new float[3];
		slc = new SimpleLocationChain(locationChain, inverse, false);
		initWith(slc.next());
	}
	void initWith(float[] l){
		System.arraycopy(l, 0, location, 0, 3);
		scale = l[4];
	}
	public void setSpeedFactor(int speedFactor) {
		this.speedFactor = speedFactor;
		calcMove();
	}
	
	public float getScale(){
		return scale;
	}
	
	public float[] getLocation(){
		return location;
	}
	
	public boolean move(){
		if(isVisiable()){
			if(moveStepCount != 0){
				float f = moveStepCount > 1 ? 1 : moveStepCount;
				location[0] += xSpeed * f;
				location[1] += ySpeed * f;
				location[2] += zSpeed * f;
				scale += scaleSpeed;
				moveStepCount -= f;
			}
			else {
				if(!slc.hasNext()) {
					// At the chain's end the boat returns to its first point and heads for the
					// second again.
					reset();
				}
				nextLocation = slc.next();
				calcMove();
			}
			
			// False on the call that finishes a segment, which BoatSynchroizer takes as its signal
			// to hand over to the next unit.
			return moveStepCount != 0;
		}
		else {
			return false;
		}
		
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
			// Per-step length is speed/2 + speed*speedFactor/100: speed 2 with factor 100 gives 3,
			// so a 90-unit gap takes 30 steps.
			moveStepCount = dist/(speed/2 + speed * speedFactor / 100);
			xSpeed = xoffset / moveStepCount;
			ySpeed = yoffset / moveStepCount;
			zSpeed = zoffset / moveStepCount;
			scaleSpeed = (nextLocation[4] - scale)/moveStepCount;
		}
	}

	public void reset(){
		slc.reset();
		initWith(slc.next());
		// Clearing the count makes the next move() fetch the second point instead of continuing an
		// old segment.
		moveStepCount = 0;
	}
	
	public Object liveActive(){
		move();
		return super.liveActive();
	}
	
	protected void onRenderFrame(GL11 gl, Frame frame){
		gl.glMatrixMode(GL11.GL_TEXTURE);
		frame.getTexture().render(gl);
		
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		if(location != null){
			gl.glTranslatef(location[0], location[1], location[2]);
	    }
		if(scale != 1){
			gl.glScalef(scale, scale, scale);
	    }
		frame.getVtx().render(gl);
		
		gl.glVertexPointer(3, GL11.GL_FIXED, 0, 0);
		
		frame.getTex().render(gl);
		gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);
		
		frame.getIdx().render(gl);
		gl.glDrawElements(GL11.GL_TRIANGLE_STRIP, frame.getIdx().getBuffer().capacity(), GL11.GL_UNSIGNED_SHORT, 0);
		
		int error = gl.glGetError();
		if (error != GL11.GL_NO_ERROR){
			throw new RuntimeException(String.format( "Draw boat(:id %s) Error: %d" , getId(), error));
		}
	}
	
}
