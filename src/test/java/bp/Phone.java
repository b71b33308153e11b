package bp;

import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs BluePad in MicroEmulator in this JVM and works its keys and commands.
 */
public final class Phone
{
    public static BluePad start() throws Exception
    {
	System.setProperty("java.awt.headless", "true");
	Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "bp.BluePad" });
	for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof BluePad); ++i) {
	    Thread.sleep(50);
	}
	sync();
	return (BluePad) MIDletBridge.getCurrentMIDlet();
    }

    public static DisplayAccess display()
    {
	return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /**
     * Waits until the events posted so far, and those they post (setCurrent is one), have been
     * handled.
     */
    public static Displayable sync() throws InterruptedException
    {
	for (int round = 0; round < 2; ++round) {
	    CountDownLatch done = new CountDownLatch(1);
	    display().getDisplay().callSerially(done::countDown);
	    done.await(10, TimeUnit.SECONDS);
	}
	return display().getCurrent();
    }

    public static Displayable press(int... keyCodes) throws InterruptedException
    {
	for (int keyCode : keyCodes) {
	    display().keyPressed(keyCode);
	    display().keyReleased(keyCode);
	}
	return sync();
    }

    /**
     * Fires the command of the current screen that has this label.
     */
    public static Displayable command(String label) throws InterruptedException
    {
	Displayable current = sync();
	Vector commands = display().getCurrentUI().getCommandsUI();

	for (Object ui : commands) {
	    Command command = ((CommandUI) ui).getCommand();
	    if (command.getLabel().equals(label)) {
		display().commandAction(command, current);
		return sync();
	    }
	}
	throw new AssertionError("no command " + label + " on " + current);
    }
}
