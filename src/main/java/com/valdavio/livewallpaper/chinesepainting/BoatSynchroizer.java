/*
 * Moves one boat unit at a time; when its move() returns false, the next unit, wrapping around, is
 * reset and takes over.
 */
package com.valdavio.livewallpaper.chinesepainting;

public class BoatSynchroizer {
	BoatUnit[] units;
	int currentUnitIndex = 0;
	
	public BoatSynchroizer(BoatUnit[] units){
		this.units = units;
	}
	
	public void move(){
		if(!units[currentUnitIndex].move()){
			if(++currentUnitIndex >= units.length) {
				currentUnitIndex = 0;
			}
			units[currentUnitIndex].reset();
		}
	}
}
