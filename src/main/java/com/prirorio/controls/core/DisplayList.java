/*
 * Keeps one shared queue of objects waiting for validation and drains it on the UI thread. The
 * first addInvalidObject call starts a Timer whose task runs once at once. That task posts
 * validateRunnable through the Activity of the first queued view, then cancels the timer and
 * clears it, so the next add starts a fresh timer. Queued entries must be Views whose context is
 * an Activity, and they must be ExtendedViewBase instances for the drain cast.
 */
package com.prirorio.controls.core;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A controller that validates invalid components on the UI thread.
 * Components register themselves using the addInvalidObject method.
 */
public class DisplayList extends EventDispatcherBase{
	/**
	 * Insertion-ordered and unchecked for duplicates, so an object added twice is validated twice
	 * unless it is removed first.
	 */
	List<Object> invalidObjects = new ArrayList<Object>();
	Timer validationTimer;
	private static DisplayList sInstance=new DisplayList();
	public static DisplayList instance(){
		return sInstance;
	}
	
	public void addInvalidObject(Object obj){
		// The object is queued before the timer is scheduled, so the first run finds it.
		invalidObjects.add(obj);
		if(validationTimer==null){
			validationTimer=new Timer();
			validationTimer.schedule(new TimerTask() {
		        @Override
		        public void run() {
		            if(invalidObjects.size()>0){
		            	View v=(View)invalidObjects.get(0);
		            	((Activity)v.getContext()).runOnUiThread(validateRunnable);
		            }
		            // Cancelling inside the first run means the 10000 ms period never fires again;
		            // each batch gets one run.
		            validationTimer.cancel();
		            validationTimer.purge();
		            validationTimer=null;
		        }
		    }, 0, 10000);
		}
	}
	
	/**
	 * Removes only the first occurrence; other duplicates stay queued.
	 */
	public void removeInvalidObject(ExtendedViewBase obj){
		int i=invalidObjects.indexOf(obj);
		if(i>=0)invalidObjects.remove(i);
	}
	

	public void validateObjects(){
		// Drains from the front, so objects validate in the order they were queued, including any
		// queued while this loop runs.
		while(invalidObjects.size()>0){
			ExtendedViewBase obj= (ExtendedViewBase)invalidObjects.remove(0);
			obj.validateNow();
		}
	}

	/**
	 * Validates only if the object is queued, then drops one occurrence of it so the timed drain
	 * skips it.
	 */
	public void validateNow(ExtendedViewBase obj){
		int i=invalidObjects.indexOf(obj);
		if(i>=0){
			obj.validateNow();
			invalidObjects.remove(i);
		}
	}
	
	
	Runnable validateRunnable =new Runnable() {
        @Override
        public void run() {
            validateObjects();
        }
  };
}
