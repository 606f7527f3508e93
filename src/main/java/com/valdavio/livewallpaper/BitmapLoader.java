package com.valdavio.livewallpaper;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Supplies the image SVPViewPreference shows, or null for none.
 */
public interface BitmapLoader {
	public Bitmap load() throws IOException;
}
