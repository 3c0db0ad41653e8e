/*
 * A plain holder for a spinner entry's title, description and icon resource id. getText returns
 * the title, the same as getTitle, and the description has only a setter.
 */
package com.telmemex.ilight.model;

/**
 * One entry of the menu spinner.
 */
public class IconItem {
	private String title;
	private String description;
	private int iconResource;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getIconResource() {
		return iconResource;
	}

	public void setIconResource(int iconResource) {
		this.iconResource = iconResource;
	}

	public String getText() {
		return title;
	}
}
