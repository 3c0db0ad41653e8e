/*
 * Colour picking screen whose content is a ColorPickerView built for the current display size. On
 * creation it reads the "lid" extra into lightId, falling back to an empty id when the intent
 * carries no extras.
 */
package com.telmemex.ilight.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.bluetooth.ColorPickListener;

public class PickColorActivity extends BaseActivity{
	private final boolean enabled=true;
	private final String title="ColorPicker";
	ColorPickListener colorListener;
	private String lightId;
    @Override
	public final void initContent()
	{
	}

	@Override
	public final View createMenuView()
	{
		WindowManager windowManager=getWindow().getWindowManager(); 
		int height=windowManager.getDefaultDisplay().getHeight();
		int width=windowManager.getDefaultDisplay().getWidth();
		// The view's constructor takes height before width.
		return new ColorPickerView(this,this,height,width);
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LightApp.getInstance().addActivity(this);

		Bundle extras=this.getIntent().getExtras();
		if(extras!=null){
			// Bundle.getString returns null when extras exist but lack the key, so lightId can
			// still be null.
			lightId=extras.getString("lid");
		}
		else{
			lightId="";		
		}
	}
    @Override
	protected void onResume()
    {
        super.onResume();
        // Entry 0 in ActivitySwitchListener is the one that starts this activity.
        selectItem(0);
    }
}
