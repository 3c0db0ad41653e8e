/*
 * Shows an image slideshow that the user moves through with horizontal swipes. onCreate puts one
 * full-size ImageView per entry of backgrounds into a ViewFlipper and collects four dot views in
 * page order. Every touch event goes to a GestureDetector, which calls onFling. onFling moves one
 * page forward or back, stops at either end, and then calls selectDot to mark the page now shown.
 * The activity also registers with LightApp, so exitApp can finish it.
 */
package com.telmemex.ilight.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * To display the UI information of the application. This activity plays like a
 * slideshow and can be scrolled by using touch screen movement (left and right
 * movements).
 * 
 */
public class AboutActivity extends Activity implements GestureDetector.OnGestureListener {

	// An array to store all the background image source.
	private int[] backgrounds = { R.drawable.bg1, R.drawable.bg2, R.drawable.bg3,
			R.drawable.bg4, };

	private ViewFlipper flipper;
	private GestureDetector gestureDetector;
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	// A list of the dots (v---slideshow) to display.
	private List<ImageView> dots = new ArrayList<ImageView>();

	/**
	 * 
	 * To display the dots--(v) on the screen.
	 * 
	 * @param selectedIndex
	 *            - the selected dot index.
	 */
	private void selectDot(int selectedIndex) {
		// The dot at selectedIndex is disabled to mark the current page and every other dot is
		// enabled. For example, an index of 2 disables dot3 and enables dot1, dot2 and dot4.
		for (int i = 0; i < dots.size(); i++) {
			if (i == selectedIndex) {
				dots.get(i).setEnabled(false);
				continue;
			}

			dots.get(i).setEnabled(true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		LightApp.getInstance().addActivity(this);
		dot1 = ((ImageView) findViewById(R.id.iv_1));
		dot2 = ((ImageView) findViewById(R.id.iv_2));
		dot3 = ((ImageView) findViewById(R.id.iv_3));
		dot4 = ((ImageView) findViewById(R.id.iv_4));

		// The dots are added in page order, because selectDot uses the flipper's displayed child
		// index to pick the dot.
		dots.add(dot1);
		dots.add(dot2);
		dots.add(dot3);
		dots.add(dot4);

		gestureDetector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.viewflipper);
		// Each background gets one child, so child index i matches dot i, with four images and
		// four dots.
		for (int i = 0; i < backgrounds.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setImageResource(backgrounds[i]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			flipper.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT));
		}
		// The flipper starts on its first child, so the first dot starts out selected.
		dots.get(0).setEnabled(false);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A drag of more than 120 pixels to the left moves forward. For example, a start x of 400
		// and an end x of 250 give 150, so the next image is shown. Velocity is not used.
		if (e1.getX() - e2.getX() > 120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// Nothing happens on the last image, because showNext would otherwise wrap around to
			// the first one.
			if (flipper.getChildAt(backgrounds.length - 1) != flipper
					.getCurrentView()) {
				flipper.showNext();
				selectDot(flipper.getDisplayedChild());
			}
		} else if (e1.getX() - e2.getX() < -120) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// Nothing happens on the first image, because showPrevious would otherwise wrap around
			// to the last one.
			if (flipper.getChildAt(0) != flipper.getCurrentView()) {
				flipper.showPrevious();
				selectDot(flipper.getDisplayedChild());
			}
		}
		// Every fling is reported as handled, even a short one that changed nothing.
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Touch events reach onFling only by being routed through the detector here.
		return this.gestureDetector.onTouchEvent(event);
	}
}
