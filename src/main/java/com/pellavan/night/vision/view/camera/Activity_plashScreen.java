/*
 * Shows a splash layout, then opens MainActivity after 2000 ms, or sooner on a touch, and closes
 * itself.
 */
package com.pellavan.night.vision.view.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

public class Activity_plashScreen extends Activity{
	protected int _splashTime = 2000;
	private Thread splashTread;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.plashscreen);
		final Activity screen = this;

		
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					synchronized(this){
						wait(_splashTime);
					}

				} 
				catch(InterruptedException e) {} 
				finally {

					Intent i = new Intent();
					i.setClass(screen, MainActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Back during the wait has closed the splash; the camera then stays shut.
					if (!isFinishing())
						startActivity(i);
					finish();
					
				}
			}
		};
		splashTread.start(); 
	}
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
	    if(evt.getAction() == MotionEvent.ACTION_DOWN) {
	        // The thread waits on itself, because this inside its run method is the thread object,
	        // so locking splashTread and calling notifyAll ends that wait early.
	        synchronized(splashTread){
	            splashTread.notifyAll();
	        }
	    }
	    return true;
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
