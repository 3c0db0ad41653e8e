/*
 * Brightness screen. On creation it sends a command with all four channel bytes at FE through
 * CommandUtil.sendCommand with id 0, starts a RefreshThread and sizes a square layout to the
 * screen width. Drags on the image, or on the activity outside it, move brightness by stepSize
 * within 0 to 254. Each step sends that level as one hex byte repeated four times, then updates
 * the label and the image background alpha. onTouch and onTouchEvent share the brightness field
 * and the prevX, prevY, currX and currY pointer fields.
 */
package com.telmemex.ilight.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmemex.ilight.LightApp;
import com.telmemex.ilight.R;
import com.telmemex.ilight.model.ColorCommand;
import com.telmemex.ilight.bluetooth.CommandUtil;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends BaseActivity implements View.OnTouchListener{
	static String TAG="ModeActivity";

	ImageView imageView=null;
	TextView textView=null;
	boolean active=true;
	/**
	 * [0,254]
	 */
	int brightness=254;
	/**
	 * Background alpha last applied, derived from brightness with a floor of 40.
	 */
	int alpha=0;
	/**
	 * Change per qualifying move event: a full sweep from 254 down to 0 takes 51 moves, the last
	 * one clamped from 4 to 0.
	 */
	final int stepSize=5;
	boolean enabled=true;
	/**
	 * Set when a move event shifts more than 2 pixels on either axis, and cleared on each
	 * ACTION_DOWN.
	 */
	boolean moved=false;
    @Override
    public final void initContent(){
    }
	@Override
	public final View createMenuView() {
		return getLayoutInflater().inflate(R.layout.modeview, null);    
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
   	 super.onCreate(savedInstanceState);
   	Display display  = getWindow().getWindowManager().getDefaultDisplay();
   	
   	int screenWidth=display.getWidth();

   	LightApp.getInstance().addActivity(this);

   	// Initial command: four FE bytes, one per channel in red, green, blue, white concatenation
   	// order, matching brightness's starting value of 254.
   	List commands=new ArrayList();
   	ColorCommand colorCommand=new ColorCommand();
   	 String red="FE";
   	 String green="FE";
   	 String blue="FE";
   	String white="FE";
   	 String hex=red+green+blue+white;
   	 colorCommand.setHex(hex);
   	commands.add(colorCommand);
   	CommandUtil.sendCommand(0,commands);
   	new RefreshThread(this).start();
   	
   	LinearLayout linear=(LinearLayout)findViewById(R.id.linear1);
   	// Width is used for both sides, so the area is a square as wide as the display.
   	LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(screenWidth,screenWidth);
   	linear.setLayoutParams(params);
   	 imageView=(ImageView)findViewById(R.id.imageView);
   	imageView.setOnTouchListener(this);
    imageView.setOnClickListener(new ToggleClickListener(this));

    textView=(TextView)findViewById(R.id.textView);
    // The label shows 255 for the top level 254, the same mapping the touch handlers use.
    textView.setText("255");
   }
   @Override
   protected void onNewIntent(Intent intent) {
   	super.onNewIntent(intent);
   	// Reached when an existing instance is brought forward by the REORDER_TO_FRONT flag set in
   	// ActivitySwitchListener. Only the alpha and the label are reset; brightness keeps its value
   	// and no command is sent.
   	imageView.getBackground().setAlpha(254);
       textView.setText("255");
   }
   @Override
   protected void onResume() {
   	super.onResume();
   	imageView.getBackground().setAlpha(254);
       textView.setText("255");
       // Index 4 is the position ActivitySwitchListener maps to CircleModeActivity and also to its
       // default case.
       selectItem(4);
   }
	/**
	 * Pointer positions of the previous and the current event. Each move shifts current into
	 * previous, so the deltas are per event and not measured from where the touch began.
	 */
	float prevY;
	float currY;
	float prevX;
	float currX;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the image view is handled; touches on any other view go straight to the false
		// return.
		if(v.equals(imageView)){
			float y=event.getY();
			Log.d(TAG,"onTouchEvent");
			switch(event.getAction())
	        {
	            case MotionEvent.ACTION_DOWN:
	            	moved=false;
	            	prevY=currY=event.getY();
	            	prevX=currX=event.getX();
	                break;
	            case MotionEvent.ACTION_MOVE:
	            	
	            	prevY=currY;
	    			currY=event.getY();
	    			
	            	prevX=currX;
	    			currX=event.getX();
	            	
	    			if(Math.abs(currY-prevY)>2|| Math.abs(currX-prevX)>2){
	    				moved=true;
	    			}
	    			// The larger axis decides. Vertically, down dims and up brightens;
	    			// horizontally, left dims and right brightens. Ties, including a move with no
	    			// change, take the horizontal branch, and because a zero delta is not below 0
	    			// they brighten. Example: brightness 254 and a drag 6 pixels down and 1 across
	    			// gives 249.
	    			if(Math.abs(currY-prevY)> Math.abs(currX-prevX)){
		    			if(currY-prevY>0){
		    				brightness=brightness-stepSize;
		    				// Clamp at 0: a drop from 3 by 5 ends at 0, not -2.
		    				if(brightness<=0){
		    					brightness=0;
		    				}  	
		    				List commands=new ArrayList();
		    				ColorCommand colorCommand=new ColorCommand();
		    				// The same level goes into all four channel bytes, in the layout of
		    				// the startup command.
		    				String str=CommandUtil.toHexByte(brightness);
		    				String hex=str+str+str+str;
		    				colorCommand.setHex(hex);
		    				commands.add(colorCommand);
		    				CommandUtil.sendCommand(0,commands);
		    			}
		    			else{
		    				brightness=brightness+stepSize;
		    				if(brightness>=254){
		    					brightness=254;
		    				}  	
		    				List commands=new ArrayList();
		    				ColorCommand colorCommand=new ColorCommand();
		    				String str=CommandUtil.toHexByte(brightness);
		    				String hex=str+str+str+str;
		    				colorCommand.setHex(hex);
		    				commands.add(colorCommand);
		    				CommandUtil.sendCommand(0,commands);
		    			}
	    			}
	    			else {
	    				if(currX-prevX<0){
		    				brightness=brightness-stepSize;
		    				if(brightness<=0){
		    					brightness=0;
		    				}  	
		    				List commands=new ArrayList();
		    				ColorCommand colorCommand=new ColorCommand();
		    				String str=CommandUtil.toHexByte(brightness);
		    				String hex=str+str+str+str;
		    				colorCommand.setHex(hex);
		    				commands.add(colorCommand);
		    				CommandUtil.sendCommand(0,commands);
		    			}
		    			else{
		    				brightness=brightness+stepSize;
		    				if(brightness>=254){
		    					brightness=254;
		    				}  	
		    				List commands=new ArrayList();
		    				ColorCommand colorCommand=new ColorCommand();
		    				String str=CommandUtil.toHexByte(brightness);
		    				String hex=str+str+str+str;
		    				colorCommand.setHex(hex);
		    				commands.add(colorCommand);
		    				CommandUtil.sendCommand(0,commands);
		    			}
	    			}
	    			// The alpha floor of 40 keeps the image from vanishing: brightness 10 gives
	    			// alpha 40, while brightness 120 gives 120.
	    			alpha=(brightness<=40)?40:brightness;
	    			// Only 254 is shown differently, as 255, so the label reads as a full 0 to 255
	    			// scale at the top.
	    			int b=(brightness==254)?255:brightness;
                	textView.setText(""+b);
                	imageView.getBackground().setAlpha(alpha);
	            	break;
	        }
		}
        
     // false leaves the event unconsumed, so the image's own click handling still sees it.
     return false;
		
	}
	/**
	 * Activity-level touch handling with the same step rules as onTouch. It seeds both
	 * coordinates on ACTION_DOWN, as onTouch does, and returns true to consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            	moved=false;
            	prevY=currY=event.getY();
            	prevX=currX=event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
            	
            	prevY=currY;
    			currY=event.getY();
    			
            	prevX=currX;
    			currX=event.getX();
            	
    			if(Math.abs(currY-prevY)>2|| Math.abs(currX-prevX)>2){
    				moved=true;
    			}
    			// Uses the same pointer and brightness fields as onTouch, so a gesture handled
    			// here continues from whatever level the image gestures left.
    			if(Math.abs(currY-prevY)> Math.abs(currX-prevX)){
	    			if(currY-prevY>0){
	    				brightness=brightness-stepSize;
	    				if(brightness<=0){
	    					brightness=0;
	    				}  	
	    				List commands=new ArrayList();
	    				ColorCommand colorCommand=new ColorCommand();
	    				String str=CommandUtil.toHexByte(brightness);
	    				String hex=str+str+str+str;
	    				colorCommand.setHex(hex);
	    				commands.add(colorCommand);
	    				CommandUtil.sendCommand(0,commands);
	    				Log.d(TAG,"onTouchEvent<0");
	    			}
	    			else{
	    				Log.d(TAG,"onTouchEvent>0");
	    				brightness=brightness+stepSize;
	    				if(brightness>=254){
	    					brightness=254;
	    				}  	
	    				List commands=new ArrayList();
	    				ColorCommand colorCommand=new ColorCommand();
	    				String str=CommandUtil.toHexByte(brightness);
	    				String hex=str+str+str+str;
	    				colorCommand.setHex(hex);
	    				commands.add(colorCommand);
	    				CommandUtil.sendCommand(0,commands);
	    			}
    			}
    			else {
    				if(currX-prevX<0){
	    				brightness=brightness-stepSize;
	    				if(brightness<=0){
	    					brightness=0;
	    				}  	
	    				List commands=new ArrayList();
	    				ColorCommand colorCommand=new ColorCommand();
	    				String str=CommandUtil.toHexByte(brightness);
	    				String hex=str+str+str+str;
	    				colorCommand.setHex(hex);
	    				commands.add(colorCommand);
	    				CommandUtil.sendCommand(0,commands);
	    			}
	    			else{
	    				brightness=brightness+stepSize;
	    				if(brightness>=254){
	    					brightness=254;
	    				}  	
	    				List commands=new ArrayList();
	    				ColorCommand colorCommand=new ColorCommand();
	    				String str=CommandUtil.toHexByte(brightness);
	    				String hex=str+str+str+str;
	    				colorCommand.setHex(hex);
	    				commands.add(colorCommand);
	    				CommandUtil.sendCommand(0,commands);
	    			}
    			}
    			alpha=(brightness<=40)?40:brightness;
            	imageView.getBackground().setAlpha(alpha);
            	int b=(brightness==254)?255:brightness;
            	textView.setText(""+b);
                break;
        }
       
     return true;
	}

}
