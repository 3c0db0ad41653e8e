/*
 * A full-size palette view for PickColorActivity. It uses the same palette and colorAt mapping as
 * the ColorInfo dialog, but every touch and drag sends a color frame at once instead of closing.
 */
package com.telmemex.ilight.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.telmemex.ilight.bluetooth.ColorInfo;
import com.telmemex.ilight.bluetooth.CommandUtil;
import com.telmemex.ilight.model.ColorCommand;

import java.util.ArrayList;
import java.util.List;

/**
 * The color picker's palette: a touch or drag sends the color under the finger to the light.
 */
final class ColorPickerView extends View {
	final PickColorActivity activity;

	public ColorPickerView(PickColorActivity activity, Context context, int height, int width) {
		super(context);
		this.activity = activity;
		setMinimumHeight(height);
		setMinimumWidth(width);
		// The bitmap is built at the requested size, while touches are mapped with the view's real
		// size, so a stretched background and colorAt still agree.
		setBackgroundDrawable(new BitmapDrawable(context.getResources(), ColorInfo.palette(width, height)));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// A down and each move send one frame each, and every other action sends nothing.
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			int color = ColorInfo.colorAt(event.getX(), event.getY(), getWidth(), getHeight());
			List<ColorCommand> cmds = new ArrayList<ColorCommand>();
			ColorCommand cmd = new ColorCommand();
			// Eight hex digits: red, green and blue from toHexByte, then "00" for the white
			// channel, matching ColorCommand's single-command form.
			cmd.setValue(CommandUtil.toHexByte(Color.red(color)) + CommandUtil.toHexByte(Color.green(color))
					+ CommandUtil.toHexByte(Color.blue(color)) + "00");
			cmds.add(cmd);
			CommandUtil.sendCommand(0, cmds);
		}
		// Returning true for every event, the down included, keeps the move events coming to this
		// view.
		return true;
	}
}
