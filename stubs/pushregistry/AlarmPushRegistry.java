/*
 * Stand-in for the phone's push registry, which MicroEmulator lacks: its own
 * PushRegistry.registerAlarm throws ConnectionNotFoundException. Plugged into
 * the emulator with --impl pushregistry.AlarmPushRegistry. It holds one alarm
 * a MIDlet, but does not launch the MIDlet when the alarm comes due: that is
 * the phone's own work.
 */
package pushregistry;

import java.util.Date;
import java.util.Hashtable;
import java.util.Map;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.Implementation;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.PushRegistryDelegate;

public class AlarmPushRegistry
    implements ImplementationInitialization, Implementation, PushRegistryDelegate {

    //The alarm time of each MIDlet, by its class name
    private static final Hashtable alarms = new Hashtable();

    public void registerImplementation(Map parameters) {
	ImplFactory.register(PushRegistryDelegate.class, this);
    }

    public void notifyMIDletStart() {
    }

    public void notifyMIDletDestroyed() {
    }

    /**
     * Holds the alarm for the MIDlet, in place of any earlier one.
     *
     * @return the earlier alarm's time, or 0 if there was none
     */
    public long registerAlarm(String midlet, long time) 
	throws ClassNotFoundException {

	Class.forName(midlet);
	long previous = getAlarm(midlet);
	alarms.put(midlet, new Long(time));
	System.out.println("Alarm for " + midlet + " at " + new Date(time));
	return previous;
    }

    /**
     * @return the alarm held for the MIDlet, or 0 if there is none
     */
    public static long getAlarm(String midlet) {
	Long time = (Long) alarms.get(midlet);
	return time == null ? 0L : time.longValue();
    }

    public void registerConnection(String connection, String midlet, String filter) {
    }

    public boolean unregisterConnection(String connection) {
	return false;
    }

    public String[] listConnections(boolean available) {
	return new String[0];
    }

    public String getMIDlet(String connection) {
	return null;
    }

    public String getFilter(String connection) {
	return null;
    }
}
