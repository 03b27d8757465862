package com.siemens.examples.alarm;

import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This is a MIDlet that allows the user to schedule the launch of the 
 * application at a time period ahead from the present time.
 *
 * The scheduling is done through the PushRegistry API by registering an
 * alarm for this MIDlet.
 *
 * The application provides a form with a command Exit and a command OK to 
 * schedule the launch of the application. Also, the form shows a scheduled
 * alarm field and the current time. The Exit command is the application 
 * way out command and the OK command is used to show the different options to
 * schedule the application launch in a future time. To schedule the execution,
 * the user just hightlight the desirable option and press Schedule.
 */

public class PushMIDlet extends MIDlet 
    implements CommandListener {
    
    private Display display;
    private Form mainScreen;
    private StringItem scheduleDate;
    private StringItem currDate;
    private UpdateDateTime dateTime;
    private Timer myTaskTimer;

    //Refresh Time
    public static final long REFRESH_TIME = 30000L;
    
    private Command exitCommand = new Command("Exit", Command.EXIT, 1);
    private Command okCommand = new Command("OK", Command.OK, 1);

    /* Creates the main display of the MIDlet*/
    public PushMIDlet () {
                
	// Every screen, including the alarm list and the alerts, is shown through this Display.
	display = Display.getDisplay(this);

	mainScreen = new Form("Alarm");
        scheduleDate = new StringItem ("Scheduled Alarm", "");
        mainScreen.append(scheduleDate);
        currDate = new StringItem ("Current Time", (new Date()).toString());
	mainScreen.append(currDate);

	mainScreen.addCommand(exitCommand);
	mainScreen.addCommand(okCommand);
	mainScreen.setCommandListener(this);

	// This alert's listener is this class, so gainFocus in commandAction is what brings the main
	// form back.
	setAlert("Instructions", 
		 "This application allows the user to schedule its " +
		 "execution for a time period ahead and to check the " + 
		 "current date and time.\n" + 
		  "To schedule the execution do: Highlight " + 
		  "\"Schedule Alarm\" and  press \"OK\" to choose the " +
		  "desired option.");
	
	myTaskTimer = new Timer();
	dateTime = new UpdateDateTime(currDate);
	// The first refresh runs at once, then every REFRESH_TIME ms (30 s), on the Timer's own
	// thread.
	myTaskTimer.schedule(dateTime, 0L, REFRESH_TIME);
    }
    
    protected void startApp() throws MIDletStateChangeException {
    }
    
    protected void pauseApp() {
    }
    
    /**
     * Only an unconditional request stops the refresh timer; a conditional one is refused with
     * MIDletStateChangeException.
     */
    protected void destroyApp(boolean unconditional) 
	throws MIDletStateChangeException {

	if (unconditional)
	    myTaskTimer.cancel();
	else 
	    throw new MIDletStateChangeException();
    }
    
    public void commandAction(Command c, Displayable d) { 

	if (c == exitCommand) {
	    try {
		// Stops the refresh timer before the platform is told the MIDlet is gone.
		destroyApp(true);
		notifyDestroyed();
	    } catch (MIDletStateChangeException msce) {
		msce.printStackTrace();
	    }
	} else {

	    if(c == okCommand) {
		// Each OK press builds a fresh list screen, which makes itself current.
		new AlarmTimeList(display, this);
	    } else {
		if (c == Alert.DISMISS_COMMAND) {
		gainFocus();
		}
	    }
	}		
    }

    public void gainFocus() {
	display.setCurrent(mainScreen);
    }

    public void setScheduleDate(Date date) {
	scheduleDate.setText(date.toString());
    }

    /**
     * The alert stays up until dismissed, and dismissal goes to commandAction here rather than to
     * a default next screen.
     */
    public void setAlert(String type, String text) {
	Alert msg = new Alert(type);
	msg.setString(text);
	msg.setTimeout(Alert.FOREVER);
	msg.setType(AlertType.INFO);	
	msg.setCommandListener(this);
	display.setCurrent(msg);	
    }
}
