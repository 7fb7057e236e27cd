/*
 * A TimerTask carrying one caller-supplied parameter; run does nothing, so subclasses provide the
 * work.
 */
package com.prirorio.controls.core;

import java.util.TimerTask;

public class ExtendedTimerTask extends TimerTask{
    public Object parameter;
    public ExtendedTimerTask(Object parameter){
        this.parameter=parameter;
    }
    @Override
    public void run() {

    }
   
}
