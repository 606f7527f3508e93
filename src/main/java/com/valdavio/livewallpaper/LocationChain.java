/*
 * Restartable iterator over float-array locations; reset starts over.
 */
package com.valdavio.livewallpaper;

public interface LocationChain {
	public boolean hasNext();
	public float[] next();
	public boolean reset();
}
