package bp.config;

import bp.BluePad;
import bp.KernelConnection;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * The device selection screen: lists the Bluetooth devices that an inquiry finds, and connects
 * to the serial-port service of the chosen one.
 */
public final class DeviceList extends List implements CommandListener, DiscoveryListener
{
    /**
     * The serial-port service that the PC program offers.
     */
    private static final UUID SERIAL_PORT = new UUID(0x1101);

    private BluePad midlet;
    private DiscoveryAgent agent;
    private Vector devices = new Vector();

    /**
     * The connection URL of the service found on the chosen device, or null.
     */
    private String url;

    private Command backCommand;
    private Command okCommand;

    /**
     * Creates the screen and starts the inquiry.
     *
     * @param midlet the parent midlet
     */
    public DeviceList(BluePad midlet)
    {
	super(midlet.getText("searching"), List.IMPLICIT);
	this.midlet = midlet;

	backCommand = new Command(midlet.getText("back"), Command.BACK, 1);
	okCommand = new Command("OK", Command.OK, 1);
	addCommand(backCommand);
	addCommand(okCommand);
	setSelectCommand(okCommand);
	setCommandListener(this);

	try {
	    agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
	    agent.startInquiry(DiscoveryAgent.GIAC, this);
	} catch (BluetoothStateException e) {
	    System.out.println("Bluetooth: " + e.getMessage());
	    setTitle(midlet.getText("no_bluetooth"));
	}
    }

    public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass)
    {
	String name;

	try {
	    name = device.getFriendlyName(false);
	} catch (IOException e) {
	    name = device.getBluetoothAddress();
	}
	devices.addElement(device);
	append(name, null);
    }

    public void inquiryCompleted(int discoveryType)
    {
	setTitle(midlet.getText("choose_device"));
    }

    public void servicesDiscovered(int transactionId, ServiceRecord[] records)
    {
	url = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    }

    /**
     * Connects to the service found, keeps the connection in the midlet and returns to the mode
     * menu; without a service an alert says so.
     */
    public void serviceSearchCompleted(int transactionId, int responseCode)
    {
	if (url != null) {
	    try {
		midlet.setConnection(new KernelConnection(url));
		midlet.showScreen(3);
		return;
	    } catch (IOException e) {
		System.out.println("No connection: " + url);
	    }
	}
	noService();
    }

    public void commandAction(Command c, Displayable d)
    {
	if (c == backCommand) {
	    if (agent != null) {
		agent.cancelInquiry(this);
	    }
	    midlet.showScreen(3);
	} else if (c == okCommand && getSelectedIndex() >= 0) {
	    url = null;
	    setTitle(midlet.getText("searching"));
	    try {
		agent.searchServices(null, new UUID[] { SERIAL_PORT },
				     (RemoteDevice) devices.elementAt(getSelectedIndex()), this);
	    } catch (BluetoothStateException e) {
		noService();
	    }
	}
    }

    // Tells that the chosen device gave no connection, then returns to this list.
    private void noService()
    {
	setTitle(midlet.getText("choose_device"));
	midlet.show(new Alert(null, midlet.getText("no_service"), null, AlertType.ERROR));
    }
}
