/*
 * Wallpaper service whose every engine renders continuously with one shared
 * ChinesePaintingRenderer.
 */
package com.valdavio.livewallpaper.chinesepainting;

import android.service.wallpaper.WallpaperService;
import android.util.Log;

import com.valdavio.livewallpaper.GLWallpaperService;

import java.io.IOException;

public class ChinesePainting extends GLWallpaperService{
	public static final String
	TAG = "Chinese Painting";
	public static ChinesePaintingRenderer renderer;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		Log.d(TAG, "onCreateEngine");
		// The renderer is static, so it is built on the first engine request and reused by later
		// engines; a failed load surfaces as a RuntimeException.
		if(renderer == null) {
			try {
				renderer = new ChinesePaintingRenderer(ChinesePainting.this);
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return new DynamicSceneryGLEngine(renderer);
	}

	class DynamicSceneryGLEngine extends GLEngine{
		public DynamicSceneryGLEngine(ChinesePaintingRenderer renderer){
			super();
			
			setRenderer(renderer);
			setRenderMode(RENDERMODE_CONTINUOUSLY);
		}
		
	}
}
