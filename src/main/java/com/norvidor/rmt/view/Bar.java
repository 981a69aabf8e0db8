/*
 * Holds one bar for BarGraph: a label and a value set by the caller, plus the path and hit region
 * that BarGraph stores on it each time it rebuilds its image.
 */
package com.norvidor.rmt.view;

import android.graphics.Path;
import android.graphics.Region;

public class Bar {

	private String name = "";
	private float value;

	private Region region;
	private Path path;

	public String getName() {
		return this.name;
	}

	public Path getPath() {
		return this.path;
	}

	public Region getRegion() {
		return this.region;
	}

	public float getValue() {
		return this.value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public void setRegion(Region region) {
		this.region = region;
	}

	public void setValue(float value) {
		this.value = value;
	}

}
