/*
 * Android activity that creates an AppCtrl in onCreate and hands each lifecycle call and activity
 * result to it after the framework's own handling.
 */
package com.jalrorel.game.farmfrenzy1_5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Application extends Activity
{
	/**
	 * Stays null until onCreate, which is why each forwarding call checks it first.
	 */
	private AppCtrl controller = null;
	public Application() {
		controller = null;
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {		
		super.onActivityResult(requestCode, resultCode, data);		
		// Passing the result on lets a thread blocked in AppCtrl.getActivityResult continue.
		if (controller != null) controller.onActivityResult(requestCode, resultCode, data);    	
	}
    
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The controller keeps this activity as the static context that other classes use for
        // assets and dialogs.
        controller = new AppCtrl(this);
        controller.onCreate();
    }
    
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if(controller != null) controller.onDestroy();
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        if(controller != null) controller.onPause();
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        if(controller != null) controller.onResume();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
        if(controller != null) controller.onStart();
    }
    @Override
    protected void onStop()
    {
    	super.onStop();
        if(controller != null) controller.onStop();
    }
}
