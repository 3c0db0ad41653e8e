/*
 * Edits a flash color list of at most 20 items and keeps it in a file between visits. onCreate
 * loads the list with CommandUtil.readSettings, and onPause writes it back with writeSettings. The
 * add and remove buttons change the list, which the adapter shares, and update the count text. A
 * second list of 50 placeholder rows is shown but disabled. onResume checks the toggle only when
 * the commands in LightApp.colorStore match savedColors code by code.
 */
package com.telmemex.ilight.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.model.ColorListHolder;
import com.telmemex.ilight.bluetooth.ColorInfo;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * Activity to adjust and set the status for flash mode. User can add/remove
 * color items and times to set the settings.
 * 
 */
public class FlashActivity extends BaseActivity implements View.OnClickListener {
	Button addButton;
	Button removeButton;
	ToggleButton toggleButton;
	EditText timeInput;
	ListView listView;
	TextView countView;
	ColorListAdapter colorAdapter;
	/**
	 * onResume compares this with LightApp.colorStore. While it is null or empty, the toggle stays
	 * unchecked.
	 */
	List<ColorCommand> savedColors;
	ColorInfo colorDialog;
	private final String settingsPath = "/data/data/com.telmemex.ilight/colorlist.obj";
	/**
	 * Holds the same list instance that colorAdapter shows, so a change to it appears only after
	 * notifyDataSetChanged. Items added in onClick are Maps whose "color" key holds the color as a
	 * decimal string.
	 */
	List colors = null;
	/**
	 * The color the add button gives each new item.
	 */
	final int defaultColor = Color.GRAY;

	/**
	 * 
	 * To get the list of all the color items.
	 * 
	 * @return - the list of all the color items.
	 */
	public final List getColors() {
		return this.colors;
	}

	@Override
	public void initContent() {
	}

	@Override
	public View createMenuView() {
		return getLayoutInflater().inflate(R.layout.loop, null);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnadd:
			// Add one new color item to the list if max size is not reached.
			if (colors.size() > 19) {
				return;
			}
			Map item = new HashMap();
			item.put("color", String.valueOf(defaultColor));
			colors.add(item);
			colorAdapter.notifyDataSetChanged();
			break;
		case R.id.btnrem:
			// Remove the last item from the list.
			if (colors.size() > 0) {
				// Removes only the last item. On an empty list nothing changes, but the count text
				// is still set.
				colors.remove(colors.size() - 1);
				colorAdapter.notifyDataSetChanged();
			}
			break;
		default:
			// Clicks from any other view return without touching the count.
			return;
		}
		countView.setText(String.valueOf(colors.size()));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LightApp.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// When readSettings returns null, the screen starts with a new empty list.
		ColorListHolder settings = CommandUtil.readSettings(settingsPath);
		if (settings != null) {
			colors = settings.getColors();
		} else {
			colors = new ArrayList();
		}
		countView = (TextView) findViewById(R.id.number);
		countView.setText(String.valueOf(colors.size()));
		addButton = (Button) findViewById(R.id.btnadd);
		removeButton = (Button) findViewById(R.id.btnrem);
		listView = (ListView) findViewById(R.id.listView1);
		timeInput = (EditText) findViewById(R.id.ltime);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnCheckedChangeListener(new FlashCheckListener(this));
		addButton.setOnClickListener(this);
		removeButton.setOnClickListener(this);
		// The final argument is true here and false for the placeholder list below.
		colorAdapter = new ColorListAdapter(this, colors, true);
		listView.setAdapter(colorAdapter);
		listView.setOnItemClickListener(new ColorItemClickListener(this));
		listView.requestFocus();

		ListView listView2 = (ListView) findViewById(R.id.listView2);
		// The second list gets 50 rows of color 0. It is disabled and has no item listener.
		List placeholders = new ArrayList();
		for (int i = 0; i < 50; i++) {
			Map item = new HashMap();
			item.put("color", String.valueOf(0));
			placeholders.add(item);
		}
		listView2.setAdapter  (new ColorListAdapter(this, placeholders, false));
		listView2.setEnabled(false);
		listView2.computeScroll();

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float density = metrics.density;
		// The height is five rows of 39 dp converted to pixels. For example, at density 2.0 this
		// gives 39 × 2 × 5 = 390 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				(int) (39.0F * density * 5.0F));
		LinearLayout linear1 = (LinearLayout) findViewById(R.id.linear1);
		linear1.setLayoutParams(params);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		LinearLayout linear2 = (LinearLayout) findViewById(R.id.linear2);
		linear2.setLayoutParams(params2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The list is saved on every pause, so edits survive when the activity is left or
		// destroyed.
		ColorListHolder holder = new ColorListHolder();
		holder.setColors(this.colors);
		CommandUtil.writeSettings(settingsPath, holder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Index 1 is the Flash entry in the BaseActivity spinner.
		selectItem(1);
		// This local variable hides the field colors: it holds the store's commands, not the
		// edited list.
		List<ColorCommand> colors = LightApp.colorStore.getColorCommands();
		int i;
		if ((colors != null) && (colors.size() > 0)) {
			if ((this.savedColors != null) && (this.savedColors.size() > 0)) {
				// Codes are compared position by position, and j becomes 1 at the first mismatch.
				if (colors.size() == this.savedColors.size()) {
					int j = 0;
					for (i = 0;; i++) {
						if (i >= colors.size()) {
							break;
						}
						if (!colors.get(i).getColorCode().equals(
								this.savedColors.get(i).getColorCode())) {
							j = 1;
							break;
						}
					}
					// The toggle is checked only when the two lists have the same length and every
					// code matches. For example, a store of [A, B] against a saved list of [A, C]
					// leaves it unchecked.
					toggleButton.setChecked(j == 0);
				} else {
					toggleButton.setChecked(false);
				}
			} else {
				toggleButton.setChecked(false);
			}
		} else {
			toggleButton.setChecked(false);
		}
	}
}
