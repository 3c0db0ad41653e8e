/*
 * Turns a spinner pick into a screen switch. It updates the owning activity's spinner and prompt,
 * builds an intent for the class at that position (0 to 4), and starts it with reorder-to-front
 * and a fade transition. The activity's selectedIndex keeps the previous pick, so leaving entry 2
 * can first call initContent.
 */
package com.telmemex.ilight.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telmemex.ilight.R;
import com.telmemex.ilight.activity.alarm.superdeskclock.AlarmClock;
import com.telmemex.ilight.model.IconItem;

import java.util.List;

final class ActivitySwitchListener implements AdapterView.OnItemSelectedListener
{
	final BaseActivity activity;
	private final List<IconItem> items;
	ActivitySwitchListener(BaseActivity activity,List<IconItem> items)
	{
		this.activity=activity;
		this.items=items;
	}
	@Override
	public final void onItemSelected(AdapterView adapter,View view,int position,long id)
	{			
			// items must have an entry at every position the spinner can report, or get throws.
			activity.spinner.setSelection(position);
			activity.spinner.setPrompt(items.get(position).getText());
			Intent intent=null;
			switch(position){
				case 0:{
					//start PickColorActivity
					intent=new Intent(activity.context,PickColorActivity.class);
					break;
				}
				case 1:{
					//start FlashActivity
					intent=new Intent(activity.context,FlashActivity.class);
					break;
				}
				case 2:{
					//start MusicActivity
					intent=new Intent(activity.context,MusicActivity.class);
					break;
					
				}
				case 3:{
					//start AlarmClock
					intent=new Intent(activity.context,AlarmClock.class);
					break;
					
				}
				case 4:{
					//start CircleModeActivity
					intent=new Intent(activity.context,CircleModeActivity.class);
					break;
					
				}
				default:{
					position=4;
					break;
				}
				
			}//switch

			if(activity.selectedIndex==2 && position!=2){
				activity.initContent();
			}
			// REORDER_TO_FRONT brings an instance that is already running forward, so it gets
			// onNewIntent and onResume instead of a fresh onCreate.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			// Stored only after the check above, so that check still sees the previous pick.
			activity.selectedIndex=position;
			activity.overridePendingTransition(R.anim.enter_alpha, R.anim.out_alpha);
			activity.startActivity(intent);
	}

	@Override
	public final void onNothingSelected(AdapterView dialog)
	{
	}
}
