/*
 * Loads an image resource into an OpenGL texture once per GL context, through the bind and unbind
 * cycle inherited from GLCache. render calls bind, which decodes and uploads the resource only
 * when the given context differs from the stored one, then binds the texture name. With
 * mipmapping, every halved level is built and uploaded; without it, one level is uploaded with
 * nearest filtering and repeat wrapping. onUnBind deletes the texture name in the context that
 * created it.
 */
package com.valdavio.livewallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public class GLTexture extends GLCache {
	/**
	 * Holds the GL name from the most recent upload; it is meaningful only after onBind has run in
	 * the current context.
	 */
	public int texId;
	Context context;
	int resId;
	boolean useMipmap;
	public GLTexture(Context context,int resId,boolean useMipmap) {
		this.context=context;
		this.resId=resId;
		this.useMipmap=useMipmap;
	}
	
	@Override
	public void render(GL11 gl) {
		bind(gl);
		gl.glBindTexture(GL11.GL_TEXTURE_2D, texId);
	}

	@Override
	public boolean onBind(GL11 gl) {

		// The resource is decoded on every bind, so a new GL context reloads it. The bitmap is
		// recycled and the stream closed even if the upload throws.
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bmp = BitmapFactory.decodeStream(in);		
		try{
			if(useMipmap) {
				texId=loadTexture(gl, createMipmap(bmp));
			} else {
	        	texId = loadTexture(gl, bmp);
			}
			Log.d("Chinese Painting", 
					String.format("Gen texture: %d,texId: %d", 
							resId,texId));
		} finally {
			bmp.recycle();
			try { in.close(); } catch (IOException e) { }
		}
		return true;
	}

	@Override
	public boolean onUnBind() {
		// Uses the stored gl field, which GLCache clears only after this returns true, so the
		// delete goes to the context that generated texId.
		gl.glDeleteTextures(1, new int[] { texId }, 0);
		System.out.println("delete texture: "+texId);
		return true;
	}
	/**
	 * Each pass scales to the current target size, then halves both sides, with a floor of 1,
	 * until a 1x1 level is produced. For example, 4x2 gives the levels 4x2, 2x1 and 1x1, because h
	 * becomes max(1, 0) = 1. A 1x1 input yields an empty array.
	 */
	static Bitmap[] createMipmap(Bitmap bmp) {
		List<Bitmap> lbmps=new LinkedList<Bitmap>();
		int w=bmp.getWidth();
		int h=bmp.getHeight();
		while(!(bmp.getWidth()==1 && bmp.getHeight()==1)) {	
			bmp=Bitmap.createScaledBitmap(bmp, w, h,false);
			lbmps.add(bmp);
			w=Math.max(1, w/2);
			h=Math.max(1, h/2);
		}
		Bitmap[] bmps=new Bitmap[lbmps.size()];
		lbmps.toArray(bmps);
		
		return bmps;
	}
	int loadTexture(GL11 gl,Bitmap bmp0) {
		int tx;
		int[] texs=new int[1];
		gl.glGenTextures(1, texs, 0);
		tx=texs[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tx);//绑定到指定纹理
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_NEAREST);

		// 环绕纹理的设置
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S,
				GL10.GL_REPEAT);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T,
				GL10.GL_REPEAT);
		// 指定如何将纹理用到物体上面
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
				GL10.GL_REPLACE);

		// 根据以上指定的参数，生成纹理
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp0, 0);
	
		// glGetError reports any error raised since it was last read, so a failure in any of the
		// calls above surfaces here as an exception.
		int error = gl.glGetError();
		if (error != GL11.GL_NO_ERROR) {
			throw new RuntimeException("Gen texture GLError: " + error);
		}
		return tx;
	}
	int loadTexture(GL11 gl,Bitmap[] bmps) {
		int tx;
		
		int[] texs=new int[1];
		gl.glGenTextures(1, texs, 0);
		tx=texs[0];
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tx);//绑定到指定纹理
        // A mipmap minification filter needs every level down to 1x1 to be present, which
        // createMipmap supplies as index 0 upward.
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER,
                           GL11.GL_NEAREST_MIPMAP_LINEAR);
        gl.glTexParameterf(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER,
        				   GL11.GL_LINEAR);

        gl.glTexEnvf(GL11.GL_TEXTURE_ENV, GL11.GL_TEXTURE_ENV_MODE, GL11.GL_REPLACE);
        for(int i=0;i<bmps.length;i++) {
        	Bitmap bmp0=bmps[i];
        	GLUtils.texImage2D(GL11.GL_TEXTURE_2D, i, bmp0, 0);
        	int error = gl.glGetError();
        	if (error != GL11.GL_NO_ERROR) {
    			throw new RuntimeException("Gen texture GLError: "+error);
        	}
        	// The crop rectangle starts at the bottom row and has a negative height, so
        	// draw-texture calls show this level flipped vertically.
        	int[] mCropWorkspace = { 0, bmp0.getHeight(), bmp0.getWidth(), -bmp0.getHeight() };
        	gl.glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, mCropWorkspace, 0);
        	// Each level bitmap is recycled right after its upload, so the caller's array holds
        	// unusable bitmaps afterwards.
        	bmp0.recycle();
        }
		
		return tx;
	}

}
