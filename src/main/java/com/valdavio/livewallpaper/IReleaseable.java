package com.valdavio.livewallpaper;

/**
 * Implemented by holders of GL objects. Returns true once release is complete.
 */
public interface IReleaseable {
	/**
	 * 
	 * @return true release complete.
	 */
	public boolean release();
}
