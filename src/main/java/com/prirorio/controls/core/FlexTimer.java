package com.prirorio.controls.core;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Very basic timer emulation for Flex Timer
 */
public class FlexTimer extends EventDispatcher {


	public Boolean running = false;
	public Object tag;
	private long delay;
	/**
	 * After runCount reaches this count the timer stops; zero or less still fires once first.
	 */
	int repeatCount;
	int runCount;
	public FlexTimer(long delay, int repeatCount) {
		super();

		this.delay = delay;
		this.repeatCount = repeatCount;
		// stop cancels this Timer, and a cancelled java.util.Timer rejects new tasks, so
		// start replaces it with a fresh one each time.
		timer = new Timer();
	}

	Timer timer;

	public void start() {
		if (!running) {
			runCount = 0;
			running = true;
			timer.cancel();
			timer = new Timer();
			timer.schedule(new TimerTask() {

				public void run() {
					// Dispatched on the Timer's background thread, not the UI thread.
					TimerEvent ev = new TimerEvent(TimerEvent.TIMER);
					ev.currentTarget = FlexTimer.this;
					dispatchEvent(ev);
					runCount++;
					if (runCount >= repeatCount) {
						stop();
					}
				}

			}, delay, delay);

		}
	}

	public void stop() {
		timer.cancel();
		running = false;
		TimerEvent ev = new TimerEvent(TimerEvent.TIMER_COMPLETE);
		ev.currentTarget = this;
		this.dispatchEvent(ev);
	}
}
