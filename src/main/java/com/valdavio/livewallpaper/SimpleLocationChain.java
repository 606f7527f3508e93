/*
 * Walks a fixed array of at least two locations, optionally bouncing back at the end and
 * optionally repeating forever. With three entries, inverse and loop set, next yields indices
 * 0,1,2,1,0,1,2,1,0 and so on. Without inverse, a loop restarts at index 0.
 */
package com.valdavio.livewallpaper;

final public class SimpleLocationChain implements LocationChain {

	float[][] locations;
	/**
	 * The value -1 means nothing has been returned yet, so the first call to next moves to index
	 * 0.
	 */
	int currentli=-1;
	boolean inverse,inversing;
	boolean loop;
	public SimpleLocationChain(float[][] locations,boolean inverse,boolean loop) {
		this.locations=locations;
		this.inverse=inverse;
		this.loop=loop;
		
		if(locations.length<2) {
			throw new RuntimeException("locations length must begger than 2!");
		}
	}	

	@Override
	public boolean hasNext() {
		if(loop) {
			return true;
		} else if(inversing) {
			return currentli>0;
		} else {
			return currentli<locations.length-1;
		}
	}
	
	public float[] getLocation(int index) {
		return locations[index];
	}
	
	@Override
	public float[] next() {
		if(!hasNext()) {
			throw new RuntimeException("End of chain.");
		}
		
		if(inversing) {
			// At either end, the direction flag is flipped or the index reset, and next recurses
			// once to step in the new direction.
			if(currentli<=0) {
				inversing=false;
				return next();
			} else {
				currentli--;
			}								
		} else {
			if(currentli>=locations.length-1) {
				if(inverse) {
					inversing=true;
				} else {
					currentli=-1;
				}
				return next();
			} else {
				currentli++;
			}
		}
		
		return getLocation(currentli);
	}

	@Override
	public boolean reset() {
		currentli=-1;
		inversing=false;
		return true;
	}

}
