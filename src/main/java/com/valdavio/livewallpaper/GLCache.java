package com.valdavio.livewallpaper;

import javax.microedition.khronos.opengles.GL11;

/*
 *	OpenGL cache management.
 *	Just call render to render the opengl object.
 *	This class will do bind and unbind job automatic.
 */
abstract public class GLCache implements IReleaseable {
	GL11 gl;	
	/**
	 * Work is done only when the context changes. The old binding is dropped first, and gl is
	 * recorded only if onBind reports success.
	 */
	public void bind(GL11 gl) {
		if(gl!=this.gl) {
			unBind();
			if(onBind(gl)) {
				this.gl=gl;
			}
		}
	}

	public void unBind() {
		if(gl!=null) {
			if(onUnBind()) {
				gl=null;
			}
		}
	}
	

	@Override
	public boolean release() {
		unBind();
		return true;
	}
	
	public abstract void render(GL11 gl);
	protected abstract boolean onBind(GL11 gl);
	protected abstract boolean onUnBind();
}
