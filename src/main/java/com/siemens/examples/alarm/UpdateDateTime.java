/*
 * A timer task that overwrites a shared StringItem with the current date and time on each run.
 */
package com.siemens.examples.alarm;

import java.util.Date;
import java.util.TimerTask;

import javax.microedition.lcdui.StringItem;

public class UpdateDateTime extends TimerTask {
	private StringItem currDate;
	
	public UpdateDateTime(StringItem currDate) {
		this.currDate = currDate;
	}

	public void run() {
		// PushMIDlet schedules this every 30 seconds, so the shown time can be about that stale.
		currDate.setText((new Date()).toString());
	}

}
