/*
 * Wraps a java.nio buffer as an OpenGL buffer object that is created lazily per GL context through
 * the bind and unbind cycle from GLCache. render uploads the data on a context change, then binds
 * the buffer name to the target chosen at construction. onUnBind deletes the name in the context
 * that created it.
 */
package com.valdavio.livewallpaper;

import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL11;

/*
 * 	OpenGL vbo util
 */

public class GLVBO extends GLCache {
	
	/**
	 * Used only by render; initVBO picks its own binding point from the buffer's element type.
	 */
	int target;	
	public int VBO;
	Buffer buffer;

	public GLVBO(int type,Buffer buffer) {
		target=type;
		this.buffer=buffer;
	}
	
	@Override
	public void render(GL11 gl) {
		bind(gl);
		gl.glBindBuffer(target, VBO);
	}

	public Buffer getBuffer() {
		return buffer;
	}

	@Override
	public boolean onBind(GL11 gl) {
		//gen vbo
    	VBO = initVBO(gl,buffer);
    	Log.d("Chinese Painting", String.format("Gen vbo: VBO: %d", 
    			VBO));
		return true;
	}

	@Override
	public boolean onUnBind() {
		// Runs with the stored gl field still set, since GLCache clears it only after this returns
		// true.
		gl.glDeleteBuffers(1, new int[] { VBO }, 0);
		System.out.println("delete vbo: "+VBO);
		return true;
	}


    /**
     * Byte size is capacity times element width, so a FloatBuffer of capacity 12 uploads 48 bytes.
     * Int and float data go to the array-buffer binding, while short and byte data go to the
     * element-array binding. The position and limit of the buffer play no part in the size.
     */
    static int initVBO(GL11 gl,Buffer buffer) {
    	//create vbo
    	int[] bVBO=new int[1];
    	//generate vbo
    	gl.glGenBuffers(1, bVBO, 0);
    	
    	if(buffer instanceof FloatBuffer || buffer instanceof IntBuffer) {
    		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, bVBO[0]);
    		gl.glBufferData(GL11.GL_ARRAY_BUFFER, buffer.capacity()*4, buffer,GL11.GL_STATIC_DRAW);
    	} else if(buffer instanceof ShortBuffer) {
    		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bVBO[0]);
    		gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity()*2, buffer,GL11.GL_STATIC_DRAW);
    	} else if(buffer instanceof ByteBuffer) {
    		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, bVBO[0]);
    		gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, buffer.capacity(), buffer,GL11.GL_STATIC_DRAW);
    	} else {
    		throw new RuntimeException("Unsupport type: "+buffer.getClass().getName());
    	}
    	
    	int error = gl.glGetError();
    	if (error != GL11.GL_NO_ERROR) {
			throw new RuntimeException(
					String.format("init vbo error: %d", 
							error));
    	}
    	
    	return bVBO[0];
    }
	
}
