package com.siemens.examples.alarm;

import java.util.Date;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Implements a List screen that shows the different options to
 * schedule this application to be started in a later time.
 */
public class AlarmTimeList extends List 
    implements CommandListener {

    private Display display;
    private PushMIDlet parent; 
    private Thread scheduleAlarmThread;

    /**
     * Milliseconds in one minute, so 5*MINUTE is 300000 ms.
     */
    public static final long MINUTE = 60000L;

    //The options to schedule
    private static final String[] alarmOptions = 
	{ "1 h ahead", 
	  "30 min ahead", 
	  "15 min ahead", 
	  "5 min ahead", 
	  "1 min ahead" };

    private Command backCommand = new Command("Back", Command.BACK, 1);
    private Command schCommand = new Command("Schedule", Command.OK, 1);

    /**
     * Creates the screen to schedule the application launching
     *
     * @param d the Display instance
     */
    public AlarmTimeList(Display d, PushMIDlet parent) {

	// The index of each entry in alarmOptions is what the switch in commandAction maps to a delay,
	// so reordering the array means reordering the cases.
	super("Alarm Time", Choice.IMPLICIT, alarmOptions, null);

	this.display = d;
	this.parent = parent;

	setCommandListener(this);

	addCommand(backCommand);
	addCommand(schCommand);

	// The list makes itself current when built, so callers do not call setCurrent.
	display.setCurrent(this);
    }

    /**
     * Handles the command actions.
     *
     * @param c the command action
     * @param d the displayable the command came from
     */
    public void commandAction(Command c, Displayable d) {

	/*if command actived is back, go back to the previous screen.
	 */
	if (c == backCommand) {
	    parent.gainFocus();
	}
	/*If command actived is schedule, check the highlighted option
	 * and call the thread that schedules the application launch.
	 */
	else if (c == schCommand) {

	    long deltaTime = 0L;
	    Date schDate = new Date();

	    // An index outside 0..4 leaves deltaTime at 0, which sets the alarm for the present
	    // moment.
	    switch (getSelectedIndex()) {
		//1 hour from now
	    case 0:
		deltaTime = 60*MINUTE;		   
		break;
		//30 min from now
	    case 1:
		deltaTime = 30*MINUTE;			  
		break;
		//15 min from now 
	    case 2:
		deltaTime = 15*MINUTE;
		break;
		//5 min from now 
	    case 3:
		deltaTime = 5*MINUTE;
		break;
		//1 min from now
	    case 4:
		deltaTime = MINUTE;
		break;		
	    default:
		break;
	    }

	    // Converts the delay to an absolute time in ms since the epoch; for "15 min ahead" that is
	    // now plus 900000.
	    deltaTime += schDate.getTime();

	    //Creates the worker Thread to perform the scheduling
	    //in a non-blocking way
	    ScheduleMIDletExecution sch = 
		new ScheduleMIDletExecution(parent, deltaTime);

	    // Each Schedule press starts a new thread, and earlier ones are neither joined nor
	    // stopped.
	    scheduleAlarmThread = new Thread(sch);
	    
	    scheduleAlarmThread.start();
	}
    }

}
