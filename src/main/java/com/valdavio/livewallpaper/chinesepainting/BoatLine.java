/*
 * Groups boats that move together: move() steps every boat on each call and reports true if any of
 * them still had steps to take.
 */
package com.valdavio.livewallpaper.chinesepainting;

public class BoatLine implements BoatUnit{
	BoatModel[] boats;
	public BoatLine(BoatModel[] boats){
		this.boats = boats;
	}
	
	@Override
	public boolean move() {
		boolean moved = false;
		for(BoatModel boat:boats){
			if(boat.move()){
				moved = true;
			}
		}
		return moved;
	}

	@Override
	public void reset() {
		for(BoatModel boat:boats){
			boat.reset();
		}
	}
}
