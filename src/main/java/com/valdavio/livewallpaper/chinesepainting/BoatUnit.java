package com.valdavio.livewallpaper.chinesepainting;

/**
 * A boat or a line of boats that BoatSynchroizer moves one at a time. move returns false once
 * the unit has stopped; reset puts it back at its start.
 */
public interface BoatUnit {
	public boolean move();
	public void reset();
}
