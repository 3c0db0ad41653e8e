/*
 * Holds one hex string. setValue, setHex and setColor all overwrite colorCode, and toHex returns
 * it upper-cased for the frame. A command that was never set is empty.
 */
package com.telmemex.ilight.model;

/**
 * One color command: a hex value of 8 digits (RGBW) for a single command, or 6 (RGB) in a list.
 */
public class ColorCommand {
	private String colorCode = "";

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public void setValue(String value) {
		setColorCode(value);
	}

	public void setHex(String hex) {
		setColorCode(hex);
	}

	public void setColor(String color) {
		setColorCode(color);
	}

	/**
	 * The frame code reads only upper-case hex digits.
	 */
	public String toHex() {
		return colorCode.toUpperCase();
	}
}
