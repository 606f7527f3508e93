/*
 * Base for a drawable object with a scale, a location, a visibility flag and an id. renderFrame
 * asks the subclass for the current Frame and, when one exists and the object is visible, lets the
 * subclass draw it between a matrix push and pop.
 */
package com.valdavio.livewallpaper;

import javax.microedition.khronos.opengles.GL11;

abstract public class Object3D implements Cloneable {
	protected float scale=1;
	protected float[] location;

	Frame frame;
	boolean visiable=true;
	String id;
	
	public Object3D(String id) {
		this.id=id;
	}
	public String getId() {
		return id;
	}
	public float getScale() {
		return scale;
	}
	public void setScale(float scale) {
		this.scale = scale;
	}
	
	public abstract void releaseGPU();
	public float[] getLocation() {
		return location;
	}
	public boolean isVisiable() {
		return visiable;
	}
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}
	
	public void setLocation(float[] location) {
		this.location = location;
	}

	
	/**
	 * The default returns null; subclasses may override it.
	 */
	public Object liveActive() {
		return null;
	}
	
	public void renderFrame(GL11 gl) {
		if(visiable) {
			// The frame is fetched again on every render and kept in the field, so getFrame may
			// change it from call to call.
			frame = getFrame();

			if(frame!=null) {

				// Pushing and popping the matrix keeps any transforms applied in onRenderFrame
				// from carrying over to the objects drawn after it.
				gl.glPushMatrix();

				onRenderFrame(gl,frame);

				gl.glPopMatrix();
			}
		} 
	}
	
	protected abstract Frame getFrame();

	protected abstract void onRenderFrame(GL11 gl,Frame frame);
}
