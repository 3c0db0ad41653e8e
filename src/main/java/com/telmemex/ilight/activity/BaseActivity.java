package com.telmemex.ilight.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.adapter.IconTextAdapter;
import com.telmemex.ilight.model.IconItem;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * To initiate the menu spinner and setup the properties for the menu spinner.
 * All the other activities that will have the menu spinner should inherit this
 * activity.
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Static and shared by all activities. onCreate and onResume point it at the status view of the
	 * activity in front, and BluetoothStatusHandler draws on it.
	 */
	public static ImageView bluetoothStatus;
	/**
	 * Static, so every subclass instance shares the adapter assigned in the latest onCreate.
	 */
	private static BluetoothAdapter bluetoothAdapter = null;
	Context context;
	Spinner spinner;
	private boolean initialized = true;

	/**
	 * selectedIndex: The menu index that is selected...
	 */
	int selectedIndex = 0;

	private boolean enableBluetooth = true;

	/**
	 * 
	 * Hook for subclasses to initiate their content.
	 * 
	 */
	public abstract void initContent();

	/**
	 * 
	 * Subclass should implements this to supply the view placed in the menu
	 * layout.
	 * 
	 * @return
	 */
	public abstract View createMenuView();

	/**
	 * itemId is a position in the menu built in onCreate: 0 Color Picker, 1 Flash, 2 Music
	 * Listener, 3 Alarm, 4 White Color. Subclasses call it from onResume to show their own entry.
	 */
	public final void selectItem(int itemId) {
		this.selectedIndex = itemId;
		spinner.setSelection(itemId);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
		// Request code 1 comes from the scan menu item. The extras must carry
		// DeviceListActivity.EXTRA_DEVICE_ADDRESS.
		case 1:
			if (resultCode == RESULT_OK) {
				CommandUtil.connect((intent.getExtras()).getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS),
						bluetoothAdapter, LightApp.statusHandler);
				bluetoothAdapter.cancelDiscovery();
			}
			break;
		case 2:
			// For code 2, any result other than RESULT_OK shows a long toast and finishes this
			// activity.
			if (resultCode != RESULT_OK) {
				Log.d("BaseActivity", "BT not enabled");
				Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_LONG).show();
				finish();
			}
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// Set the transition effect of the activity.
		overridePendingTransition(R.anim.enter_alpha, R.anim.out_alpha);
		LightApp.activityForeground = true;

		if (enableBluetooth) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			// enable() is requested without asking the user. It returns at once while the radio
			// comes up in the background.
			bluetoothAdapter.enable();
		}

		setContentView(R.layout.main);

		LinearLayout linerLayoutMenu = (LinearLayout) findViewById(R.id.linearLayoutMenu);
		// createMenuView runs here, inside super.onCreate. A subclass must not depend on fields it
		// sets only after calling super.onCreate.
		linerLayoutMenu.removeAllViews();
		linerLayoutMenu.setBackgroundColor(Color.BLACK);

		// Add the subclass's view to the menu layout.
		linerLayoutMenu.addView(createMenuView());
		// Priority is on, then connecting, then off; onResume repeats the same order.
		bluetoothStatus = (ImageView) findViewById(R.id.bluetoothStatus);
		if (LightApp.bluetoothOn) {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_on);
		} else if (LightApp.bluetoothConnecting) {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_connecting);
		} else {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_off);
		}

		spinner = (Spinner) findViewById(R.id.Spinner01);
		// The order of the items fixes the positions that selectItem uses.
		List<IconItem> items = new ArrayList<IconItem>();
		IconItem iconItem = new IconItem();
		iconItem.setTitle("Color Picker");
		iconItem.setDescription("");
		iconItem.setIconResource(R.drawable.color_picker_icon);
		items.add(iconItem);

		iconItem = new IconItem();
		iconItem.setTitle("Flash");
		iconItem.setDescription("");
		iconItem.setIconResource(R.drawable.flash_icon1);
		items.add(iconItem);

		iconItem = new IconItem();
		iconItem.setTitle("Music Listener");
		iconItem.setDescription("");
		iconItem.setIconResource(R.drawable.music_icon2);
		items.add(iconItem);

		iconItem = new IconItem();
		iconItem.setTitle("Alarm");
		iconItem.setDescription("");
		iconItem.setIconResource(R.drawable.alarm_icon);
		items.add(iconItem);
		
		iconItem = new IconItem();
		iconItem.setTitle("White Color");
		iconItem.setDescription("");
		iconItem.setIconResource(R.drawable.lightbulb_on);
		items.add(iconItem);	

		IconTextAdapter iconAdapater = new IconTextAdapter(this, items);
		spinner.setAdapter(iconAdapater);

		spinner.setOnItemSelectedListener(new ActivitySwitchListener(this, items));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.option_menu, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Search is swallowed. Back opens the exit dialog instead of closing the activity.
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK:
			CommandUtil.showExitDialog(BaseActivity.this);
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret = false;
		switch (item.getItemId()) {
		// Connect to a new device
		case R.id.scan:
			// Request code 1 is handled in onActivityResult.
			startActivityForResult(new Intent(this, DeviceListActivity.class), 1);
			ret = true;
			break;
		// Make this device visible for 300 seconds to be matched
		case R.id.discoverable:
			Log.d("BaseActivity", "ensure discoverable");
			// The request is made only when the device is not already discoverable, and asks for
			// 300 seconds.
			if (bluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				Intent discoverableIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(
						BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
				startActivity(discoverableIntent);
			}
			ret = true;
			break;
		// To provide general information for the users, such as the version numbers of
		// the application
		case R.id.about:
			// If the package lookup fails, the version stays empty and the title is the app name
			// followed by a space.
			String version = "";
			try {
				PackageManager manager = getPackageManager();
				PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
				version = info.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.aboutview, null);
			AlertDialog dialog;
			dialog = new AlertDialog.Builder(this).setTitle(
					getResources().getString(R.string.app_name) + " " + version)
					.setMessage(null).setPositiveButton(
							getResources().getString(R.string.okButton),
							new EmptyDialogClickListener(this)).setNegativeButton(
							getResources().getString(R.string.websiteButton),
							new WebsiteClickListener(this)).create();

			dialog.setIcon(R.drawable.isuper_rainbow_blue_72x72);
			dialog.setView(layout);
			dialog.show();
			ret = true;
			break;
		}
		return ret;
	}

	protected void onResume() {
		super.onResume();
		// The activity in front takes the shared status view back, then repaints it.
		bluetoothStatus = (ImageView) findViewById(R.id.bluetoothStatus);
		if (LightApp.bluetoothOn) {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_on);
		} else if (LightApp.bluetoothConnecting) {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_connecting);
		} else {
			bluetoothStatus.setBackgroundResource(R.drawable.bluetooth_off);
		}
	}
}
