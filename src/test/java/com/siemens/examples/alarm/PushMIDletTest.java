/*
 * Starts the alarm MIDlet in a headless MicroEmulator with AlarmPushRegistry as the push registry,
 * then drives it from outside. Screens are found by polling the display for a title, and commands
 * are fired through the emulator's display access. Each test first clears the Instructions alert
 * to reach the Alarm form, and scheduling tests then go from the list through Schedule and the
 * Information alert. Alarm times are read back from AlarmPushRegistry's static table, and
 * reflection reaches the MIDlet's private timer and each screen's command vector.
 */
package com.siemens.examples.alarm;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Enumeration;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import pushregistry.AlarmPushRegistry;

/**
 * Runs the MIDlet in MicroEmulator, headless, and presses its commands the
 * way the emulator does.
 */
public class PushMIDletTest {

    private MIDlet midlet;

    @Before
    public void start() {
	// Must be set before Headless.main runs, so the emulator never opens an AWT window.
	System.setProperty("java.awt.headless", "true");
	Headless.main(new String[] { "--appclassloader", "system",
		"--impl", AlarmPushRegistry.class.getName(), PushMIDlet.class.getName() });
	// Kept so every later lookup of display, context and access goes through the same MIDlet
	// instance.
	midlet = MIDletBridge.getCurrentMIDlet();
    }

    @After
    public void stop() throws Exception {
	// After Exit the MIDlet has no context any more, so destroying it a second time is skipped.
	if (MIDletBridge.getMIDletContext(midlet) != null) {
	    MIDletBridge.getMIDletAccess(midlet).destroyApp(true);
	    midlet.notifyDestroyed();
	}
    }

    @Test
    public void startShowsInstructionsThenTheForm() throws Exception {
	showForm();
    }

    @Test
    public void okOpensTheAlarmTimeListAndBackReturns() throws Exception {
	showForm();
	List list = openList();
	assertEquals(5, list.size());
	assertEquals("1 h ahead", list.getString(0));
	assertEquals("1 min ahead", list.getString(4));
	press("Back");
	await("Alarm");
    }

    @Test
    public void scheduleHoldsTheAlarmAndShowsItsDate() throws Exception {
	showForm();
	// The first alarm: registerAlarm returns 0, as none was held before
	assertEquals(0L, AlarmPushRegistry.getAlarm(PushMIDlet.class.getName()));
	assertScheduled(1, 30);
	assertScheduled(3, 5);
    }

    @Test
    public void theRefreshTimerRunsUntilExit() throws Exception {
	showForm();
	assertTrue(timerTakesATask());
	press("Exit");
	assertNull(MIDletBridge.getMIDletContext(midlet));
	assertFalse(timerTakesATask());
    }

    /**
     * destroyApp(false) gives the MIDlet a chance to refuse, and this MIDlet refuses with the
     * exception.
     */
    @Test(expected = MIDletStateChangeException.class)
    public void conditionalDestroyIsRefused() throws Exception {
	MIDletBridge.getMIDletAccess(midlet).destroyApp(false);
    }

    private void assertScheduled(int option, int minutes) throws Exception {
	List list = openList();
	list.setSelectedIndex(option, true);
	// Taken before pressing Schedule, so the alarm lands a little later; the 5000 ms delta allows
	// for that gap, e.g. option 1 expects now plus 30 minutes.
	long expected = System.currentTimeMillis() + minutes * AlarmTimeList.MINUTE;
	press("Schedule");
	Alert info = (Alert) await("Information");
	long alarm = AlarmPushRegistry.getAlarm(PushMIDlet.class.getName());
	assertEquals(expected, alarm, 5000L);
	// Both screens print the same Date.toString text, so the exact held alarm must appear in the
	// alert and on the form.
	assertTrue(info.getString().endsWith(new Date(alarm).toString()));
	press("OK");
	StringItem scheduled = (StringItem) ((Form) await("Alarm")).get(0);
	assertEquals(new Date(alarm).toString(), scheduled.getText());
    }

    /**
     * Dismisses the Instructions alert that the MIDlet starts with.
     */
    private void showForm() throws Exception {
	assertTrue(await("Instructions") instanceof Alert);
	press("OK");
	await("Alarm");
    }

    private List openList() throws Exception {
	press("OK");
	return (List) await("Alarm Time");
    }

    /**
     * A cancelled Timer refuses new tasks with IllegalStateException.
     */
    private boolean timerTakesATask() throws Exception {
	Field field = PushMIDlet.class.getDeclaredField("myTaskTimer");
	field.setAccessible(true);
	try {
	    ((Timer) field.get(midlet)).schedule(new TimerTask() {
		    public void run() {
		    }
		}, 0L);
	    return true;
	} catch (IllegalStateException cancelled) {
	    return false;
	}
    }

    /**
     * Waits up to 5 s for a screen with the title.
     */
    private Displayable await(String title) throws Exception {
	Displayable current = null;
	// 250 polls of 20 ms each give the 5 s limit.
	for (int i = 0; i < 250; i++) {
	    current = Display.getDisplay(midlet).getCurrent();
	    if (current != null && title.equals(current.getTitle()))
		return current;
	    Thread.sleep(20);
	}
	// Names the last title seen, or null if no screen was current; fail throws, so the return
	// below is never reached.
	fail("no screen " + title + ", but " + (current == null ? null : current.getTitle()));
	return null;
    }

    /**
     * Presses the current screen's command with the label, as the emulator does.
     */
    private void press(String label) throws Exception {
	Displayable current = Display.getDisplay(midlet).getCurrent();
	// getCommands is reached by reflection, with access checks turned off.
	Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
	getCommands.setAccessible(true);
	for (Enumeration e = ((Vector) getCommands.invoke(current)).elements(); e.hasMoreElements();) {
	    Command command = (Command) e.nextElement();
	    // The first command whose label matches is fired, and any later command with the same
	    // label is ignored.
	    if (command.getLabel().equals(label)) {
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(command, current);
		return;
	    }
	}
	fail("no command " + label + " on " + current.getTitle());
    }
}
