package com.siemens.examples.alarm;

import java.util.Date;

import javax.microedition.io.PushRegistry;

public class ScheduleMIDletExecution implements Runnable {

    private long scheduledTime;
    private PushMIDlet parent;
    private String midletName;
    public static final long MINUTE = 60000L;

    /**
     * Creates a worker capable to schedule in a separated thread 
     * the launching of this MIDlet.
     *
     * @param parent the parent MIDlet
     * @param scheduledTime the time to launch the MIDlet
     */
    public ScheduleMIDletExecution(PushMIDlet parent, long scheduledTime) {

	this.parent = parent;
	// registerAlarm needs the class name of a MIDlet in this suite, and taking it from parent
	// keeps the two matching.
	midletName = parent.getClass().getName();
	this.scheduledTime = scheduledTime;	
    }

    /**
     * Perform the scheduling of the MIDlet launch
     */
    public void run() {

    	try {
	    
	    //Sets the MIDlet launching; a failed scheduling throws, and the time returned
	    //is that of an earlier alarm, or 0 if there was none
	    PushRegistry.registerAlarm(midletName, scheduledTime);
	    
	    parent.setScheduleDate(new Date(scheduledTime));
	    parent.setAlert("Information", 
			    "The start up of the MIDlet: " + midletName + 
			    " was scheduled to " + (new Date(scheduledTime)));
    	} catch (Exception e) {
	    // A failed registerAlarm, such as a refused permission, is printed and shown to the user.
	    e.printStackTrace();
	    parent.setAlert("Error!", 
			    "Was not possible to schedule the start up of " +
			    midletName + " to " + 
			    (new Date(scheduledTime)) + ".\n" +
			    "Please, try again.");
    	}	
    }
}
