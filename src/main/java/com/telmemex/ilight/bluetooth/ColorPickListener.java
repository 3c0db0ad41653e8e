/*
 * Callback for ColorInfo that receives the picked color as an ARGB int.
 */
package com.telmemex.ilight.bluetooth;

public interface ColorPickListener {
     void onColorPicked(int color);
}
