/*
 * Fills the menu area with a CircleView sized to the display, and lays a progress layout over the
 * content. BaseActivity.onCreate calls createMenuView, so the display size is read and both views
 * are built before this class's onCreate body runs. That body then sends a single ColorCommand
 * with code "00000000" through CommandUtil. onResume sets the shared menu spinner to this screen's
 * entry.
 */
package com.telmemex.ilight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Activity that shows the circle view sized to the display, with a progress
 * view on top of it.
 * 
 */
public class CircleModeActivity extends BaseActivity {
	static String TAG = "ModeActivity";
	boolean selecting;
	float currY;
	float currX;
	float prevY;
	float prevX;
	int selectedColor;
	int brightness;
	final int maxLevels;
	boolean enabled;
	boolean dragging;
	CircleView circleView;
	int displayWidth;
	int displayHeight;
	private final int padding;
	View progressView;

	/**
	 * Sets every field to its starting value, including the two final ones: maxLevels and padding
	 * are both fixed at 5.
	 */
	public CircleModeActivity() {
		super();
		this.selecting = false;
		this.selectedColor = 0;
		this.brightness = 0;
		this.maxLevels = 5;
		this.enabled = true;
		this.dragging = false;
		this.circleView = null;
		this.displayWidth = 0;
		this.displayHeight = 0;
		this.padding = 5;
		this.progressView = null;
	}

	public void initContent() {
	}

	/**
	 * BaseActivity.onCreate calls this after setContentView, so getWindow is ready here. Note that
	 * CircleView receives the height before the width.
	 */
	public View createMenuView() {
		Window window = getWindow();
		WindowManager windowManager = window.getWindowManager();
		this.displayHeight = windowManager.getDefaultDisplay().getHeight();
		this.displayWidth = windowManager.getDefaultDisplay().getWidth();
		circleView = new CircleView(this, this, this.displayHeight,
				this.displayWidth);
		
		progressView = getLayoutInflater().inflate(
				R.layout.progress, null);
		LinearLayout.LayoutParams progressViewParas = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		progressViewParas.leftMargin = 0;
		progressViewParas.topMargin = 0;
		progressView.setLayoutParams(progressViewParas);
		// The progress layout is added with addContentView, so it sits over the whole content at
		// the top-left corner with zero margins, not inside the menu layout.
		addContentView(progressView, progressViewParas);
		circleView.attachProgressView(progressView);

		return circleView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate has already built circleView by way of createMenuView before the command
		// below is sent.
		super.onCreate(savedInstanceState);
		LightApp.getInstance().addActivity(this);
		List colors = new ArrayList();
		ColorCommand cmd = new ColorCommand();
		cmd.setColorCode("00000000");
		colors.add(cmd);
		CommandUtil.sendCommand(0, colors);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In BaseActivity's spinner list, index 4 is the White Color entry, so the menu shows this
		// screen whenever it comes back to the front.
		selectItem(4);
	}

}
