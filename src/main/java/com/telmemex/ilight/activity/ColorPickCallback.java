/*
 * Repaints the row a color was picked for and writes the picked int into the activity's color map
 * at that position as decimal text. ColorListAdapter and FlashCheckListener read that form back
 * with Integer.parseInt.
 */
package com.telmemex.ilight.activity;

import android.view.View;

import com.telmemex.ilight.bluetooth.ColorPickListener;

import java.util.Map;

final class ColorPickCallback implements ColorPickListener {
    final ColorItemClickListener parent;
    private final View colorView;
    private final int position;

    ColorPickCallback(ColorItemClickListener parent, View view, int position) {
        this.parent = parent;
        this.colorView = view;
        this.position = position;

    }

    @Override
    public final void onColorPicked(int pickedResult) {
        colorView.setBackgroundColor(pickedResult);
        ((Map) parent.activity.getColors().get(position))
                .put("color", ""
                        + pickedResult);
    }
}
