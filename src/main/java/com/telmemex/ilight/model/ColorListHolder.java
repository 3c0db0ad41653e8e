/*
 * Wraps the list for Java serialization; its elements must themselves be serializable for the
 * write to succeed.
 */
package com.telmemex.ilight.model;

import java.io.Serializable;
import java.util.List;

/**
 * The flash color list as it is saved to a file.
 */
public class ColorListHolder implements Serializable {
	/**
	 * Fixed, so that files saved earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private List colors;

	public List getColors() {
		return colors;
	}

	public void setColors(List colors) {
		this.colors = colors;
	}
}
