/*
 * Holds a list of 3D objects; release frees nothing and returns false.
 */
package com.valdavio.livewallpaper;

import java.util.ArrayList;
import java.util.List;

public class Scene implements IReleaseable {
	List<Object3D> objects=new ArrayList<Object3D>();

	@Override
	public boolean release() {
		return false;
	}
}
