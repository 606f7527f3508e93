/*
 * Declares the daytime() and night() calls that CloudModel implements to swap frame sets.
 */
package com.valdavio.livewallpaper.chinesepainting;

public interface DaytimeNightExchange {
	void daytime();
	void night();
}
