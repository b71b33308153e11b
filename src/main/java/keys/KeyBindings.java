package keys;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A set of key bindings, action to key name, kept in the record store of the same name. Bindings
 * are written as "action:key" pairs separated by spaces, in the defaults and in the store.
 */
public final class KeyBindings
{
    private String name;
    private Hashtable bindings = new Hashtable();
    private RecordStore store;

    /**
     * Takes the defaults, then whatever was saved under this name.
     *
     * @param name the record store name
     * @param defaults the default "action:key" pairs
     */
    public KeyBindings(String name, String defaults)
    {
	this.name = name;
	parse(defaults);
	load();
    }

    /**
     * Sets the binding of every "action:key" pair in a string.
     */
    public void parse(String pairs)
    {
	int start = 0;

	while (start < pairs.length()) {
	    int end = pairs.indexOf(' ', start);
	    if (end < 0) {
		end = pairs.length();
	    }
	    String pair = pairs.substring(start, end);
	    int colon = pair.indexOf(':');

	    if (colon > 0) {
		put(pair.substring(0, colon), pair.substring(colon + 1));
	    }
	    start = end + 1;
	}
    }

    public String get(String action)
    {
	return (String) bindings.get(action);
    }

    public void put(String action, String key)
    {
	bindings.put(action, key);
    }

    /**
     * Returns the action that holds a key, or an empty string when none does.
     */
    public String findAction(String key)
    {
	Enumeration actions = bindings.keys();

	while (actions.hasMoreElements()) {
	    String action = (String) actions.nextElement();
	    if (bindings.get(action).equals(key)) {
		return action;
	    }
	}
	return "";
    }

    public boolean isAssigned(String key)
    {
	return bindings.contains(key);
    }

    /**
     * Reads the saved bindings, if there are any.
     */
    public void load()
    {
	try {
	    if (open().getNumRecords() > 0) {
		parse(new String(store.getRecord(1), "UTF-8"));
	    }
	} catch (Exception e) {
	    System.out.println("Error loading bindings: " + name);
	}
    }

    /**
     * Writes all bindings to the record store.
     */
    public void save()
    {
	StringBuffer pairs = new StringBuffer();
	Enumeration actions = bindings.keys();

	while (actions.hasMoreElements()) {
	    String action = (String) actions.nextElement();
	    pairs.append(action).append(':').append(bindings.get(action)).append(' ');
	}
	try {
	    byte[] data = pairs.toString().trim().getBytes("UTF-8");

	    if (open().getNumRecords() > 0) {
		store.setRecord(1, data, 0, data.length);
	    } else {
		store.addRecord(data, 0, data.length);
	    }
	} catch (Exception e) {
	    System.out.println("Error saving bindings: " + name);
	}
    }

    /**
     * Closes the record store; a later load or save opens it again.
     */
    public void close()
    {
	try {
	    if (store != null) {
		store.closeRecordStore();
	    }
	} catch (RecordStoreException e) {
	    System.out.println("Error closing bindings: " + name);
	}
	store = null;
    }

    private RecordStore open() throws RecordStoreException
    {
	if (store == null) {
	    store = RecordStore.openRecordStore(name, true);
	}
	return store;
    }
}
