/*
 * Draws one textured scene piece that switches between a daytime and a night frame and hides
 * itself when the chosen frame is null. getFrame() hands the current frame to Object3D, and
 * onRenderFrame binds its texture, coordinates, vertices and indices, then draws triangles.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;
import com.valdavio.livewallpaper.Object3D;

import javax.microedition.khronos.opengles.GL11;

public class SceneModel extends Object3D implements DaytimeNightExchange {
	Frame daytimeFrame;
	Frame nightFrame;
	Frame currentFrame;
	public SceneModel(String id, Frame dayFrame,Frame nightFrame) {
		super(id);
		this.daytimeFrame=dayFrame;
		this.nightFrame=nightFrame;
		// Starts in the daytime state.
		daytime();
	}
	@Override
	public void daytime() {
		if(daytimeFrame!=null)
		{
			currentFrame=daytimeFrame;
			setVisiable(true);
		}
		else 
		{
			setVisiable(false);
		}
	}

	@Override
	public void night() {
		if(nightFrame!=null)
		{
			currentFrame=nightFrame;
			setVisiable(true);
		}
		else 
		{
			setVisiable(false);
		}		
	}

	@Override
	public Frame getFrame() {
		return currentFrame;
	}
	@Override
	public void releaseGPU() {
		if(daytimeFrame!=null)
			daytimeFrame.release();
		if(nightFrame!=null)
			nightFrame.release();
	}

	@Override
	protected void onRenderFrame(GL11 gl, Frame frame) {
		gl.glMatrixMode(GL11.GL_TEXTURE);
		frame.getTexture().render(gl);
		frame.getTex().render(gl);
		gl.glTexCoordPointer(2, GL11.GL_FIXED, 0, 0);  	
	
		gl.glMatrixMode(GL11.GL_MODELVIEW);
		frame.getVtx().render(gl);
		gl.glVertexPointer(3, GL11.GL_FIXED, 0, 0);
		
		frame.getIdx().render(gl);
		// The index count is the index buffer's capacity, so every stored short becomes a triangle
		// corner.
		gl.glDrawElements(GL11.GL_TRIANGLES,frame.getIdx().getBuffer().capacity(), GL11.GL_UNSIGNED_SHORT, 0);
		
		int err = gl.glGetError();
		// Checked after drawing so a failure names the model id.
		if (err != GL11.GL_NO_ERROR) throw new RuntimeException(String.format("Draw scene(:id %s) Error: %d", getId(),err));
		
	}	
}
