/*
 * Stand-in for the PC program that receives BluePad's lines and would inject them into the
 * kernel. It runs on BlueCove's emulator stack and hosts the emulated radio, offers the
 * serial-port service, accepts one phone after another and prints each line it receives.
 */

import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.MicroeditionConnector;

public class PcStandIn
{
    public static void main(String[] args) throws Exception
    {
	LocalDevice local = LocalDevice.getLocalDevice();
	StreamConnectionNotifier service = (StreamConnectionNotifier) MicroeditionConnector.open(
	    "btspp://localhost:" + new UUID(0x1101) + ";name=BluePad");

	System.out.println(local.getFriendlyName() + " waits for a phone");
	while (true) {
	    StreamConnection phone = service.acceptAndOpen();
	    BufferedReader lines = new BufferedReader(new InputStreamReader(phone.openInputStream()));

	    System.out.println("phone connected");
	    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
		System.out.println(line);
	    }
	    phone.close();
	    System.out.println("phone left");
	}
    }
}
