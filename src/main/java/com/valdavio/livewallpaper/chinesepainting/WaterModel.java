/*
 * Cycles a day or night array of frames to animate water; daytime() and night() swap arrays and
 * restart at the first frame.
 */
package com.valdavio.livewallpaper.chinesepainting;

import com.valdavio.livewallpaper.Frame;

public class WaterModel extends SceneModel {
	public WaterModel(String id, Frame[] dayFrames, Frame[] nightFrames) {
		super(id, null, null);
		this.daytimeFrames=dayFrames;
		this.nightFrames=nightFrames;
		currentFrames=daytimeFrames;
	}
	Frame[] daytimeFrames;
	Frame[] nightFrames;
	Frame[] currentFrames;
	@Override
	public void daytime() {
		currentFrames=daytimeFrames;
		timer=0;
	}
	@Override
	public void night() {
		currentFrames=nightFrames;
		timer=0;
	}	
	int timer=0;
	@Override
	public Frame getFrame() {
		// each frame is shown for three calls
		timer=timer%(currentFrames.length*3);
		return currentFrames[timer++/3];
	}
	@Override
	public void releaseGPU() {
		for(Frame f:daytimeFrames)
			f.release();
		for(Frame f:nightFrames)
			f.release();
	}
}
