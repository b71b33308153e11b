/*
 * Drives the phone against an emulated Bluetooth PC that runs on its own stack thread. servePc
 * registers the serial-port service only once offerService is released. It reports through the
 * received queue: first "offered", then each line the phone sends, or an exception's text. The
 * test first checks that OK against a PC without the service gives an Alert, then releases the
 * latch, connects, and checks the line sent for a key press on the game screen.
 */
package bp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bp.BluePad;
import bp.Phone;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

import org.junit.Test;

/**
 * The device screen finds a PC on the emulated radio and connects to its serial-port service.
 */
public class DeviceListTest
{
    /**
     * Shared by the PC thread and the test; a poll that times out returns null and so fails its
     * assertEquals.
     */
    private final BlockingQueue<String> received = new LinkedBlockingQueue<String>();
    /**
     * Holds the PC back so the phone's first connection attempt finds no service.
     */
    private final CountDownLatch offerService = new CountDownLatch(1);

    @Test
    public void connectsOnlyToADeviceWithTheServiceAndSendsGameKeys() throws Exception
    {
	EmulatorTestsHelper.startInProcessServer();
	EmulatorTestsHelper.runNewEmulatorStack(this::servePc);
	EmulatorTestsHelper.useThreadLocalEmulator();
	BlueCoveImpl.setDefaultThreadBluetoothStackID(BlueCoveImpl.getThreadBluetoothStackID());

	BluePad midlet = Phone.start();
	midlet.showScreen(8);
	List devices = (List) Phone.sync();
	// Waits up to 200 × 50 ms, about ten seconds, for discovery to list a device; with an empty
	// list, setSelectedIndex below throws.
	for (int i = 0; i < 200 && devices.size() == 0; ++i) {
	    Thread.sleep(50);
	}
	devices.setSelectedIndex(0, true);

	Phone.command("OK"); // before the PC offers the service
	assertTrue(waitFor(Alert.class) instanceof Alert);
	// Released only after the Alert, so the service appears between the two connection attempts.
	offerService.countDown();
	assertEquals("offered", received.poll(10, TimeUnit.SECONDS));
	assertTrue(Phone.command("OK") instanceof List); // dismisses the alert
	// Second OK on the list retries, now with the service offered.
	Phone.command("OK");
	assertTrue(waitFor(ModeMenuCanvas.class) instanceof ModeMenuCanvas);

	midlet.showScreen(6);
	Phone.press(Canvas.KEY_NUM1);
	assertEquals("30", received.poll(10, TimeUnit.SECONDS)); // a:1, a:a
    }

    /**
     * Polls with the same ten-second bound but returns the current screen either way, leaving the
     * failure to the caller's instanceof check.
     */
    private static Displayable waitFor(Class screen) throws InterruptedException
    {
	for (int i = 0; i < 200 && !screen.isInstance(Phone.sync()); ++i) {
	    Thread.sleep(50);
	}
	return Phone.sync();
    }

    private void servePc()
    {
	try {
	    // Brings up the local device on this stack before waiting, so the PC can be found while it
	    // still offers no service.
	    LocalDevice.getLocalDevice();
	    offerService.await();
	    StreamConnectionNotifier service = (StreamConnectionNotifier) MicroeditionConnector.open(
		"btspp://localhost:" + new UUID(0x1101) + ";name=PC");
	    received.add("offered");
	    // Accepts one connection; the loop below ends when the phone closes its stream.
	    StreamConnection phone = service.acceptAndOpen();
	    BufferedReader lines = new BufferedReader(new InputStreamReader(phone.openInputStream()));
	    for (String line = lines.readLine(); line != null; line = lines.readLine()) {
		received.add(line);
	    }
	} catch (Exception e) {
	    // Queues the failure so the test's assertion shows its text instead of only timing out.
	    received.add(e.toString());
	}
    }
}
