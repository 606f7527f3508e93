/*
 * Groups one texture with three buffer objects that are drawn together. release frees all four GPU
 * resources in turn and always reports success.
 */
package com.valdavio.livewallpaper;

public class Frame implements IReleaseable {
	GLTexture texture;
	GLVBO vtx,tex,idx;
	
	public Frame(GLTexture texture, GLVBO vtx, GLVBO tex, GLVBO idx) {
		super();
		this.texture = texture;
		this.vtx = vtx;
		this.tex = tex;
		this.idx = idx;
	}

	public GLTexture getTexture() {
		return texture;
	}

	public GLVBO getVtx() {
		return vtx;
	}

	public GLVBO getTex() {
		return tex;
	}

	public GLVBO getIdx() {
		return idx;
	}

	@Override
	public boolean release() {
		getTexture().release();
		getVtx().release();
		getTex().release();
		getIdx().release();
		return true;
	}


}
