/*
 * Connects the shared MIDlet to a loopback server socket, then presses phone keys on screens 4 to
 * 7 and reads the lines that KernelConnection sends. Each expected line follows from a default
 * phone binding, the action's default PC key and its KernelKeyTable code.
 */
package bp;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Keys on the remote screens arrive as lines at a listener on this machine.
 */
public class RemoteKeysTest
{
    /**
     * PresentationCanvas.keyPressed turns code -4 into "right", which is bound to next in both
     * sets, so 106 is sent.
     */
    private static final int RIGHT = -4;

    private static BluePad midlet;
    /**
     * Shared by all tests, so each test must read every line its keys send, or the next test would
     * read them.
     */
    private static BufferedReader pc;

    @BeforeClass
    public static void connect() throws Exception
    {
	midlet = Phone.start();
	// Port 0 lets the system pick a free port. The connect made by the KernelConnection
	// constructor waits in the backlog of one until accept takes it, so both can run on this
	// thread.
	ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
	// The connection is set before any remote screen is shown, because screens 4 to 7 take it when
	// they are built.
	midlet.setConnection(new KernelConnection("socket://localhost:" + server.getLocalPort()));
	Socket socket = server.accept();
	// A key that sends nothing makes readLine fail after ten seconds instead of hanging.
	socket.setSoTimeout(10000);
	pc = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    @Test
    public void presentationKeysSendKernelCodes() throws Exception
    {
	midlet.showScreen(4);
	Phone.press(Canvas.KEY_NUM1, RIGHT);
	assertEquals("63", pc.readLine()); // fullscreen:1, fullscreen:f5
	assertEquals("106", pc.readLine()); // next:right, next:right
    }

    @Test
    public void movieKeysSendKernelCodes() throws Exception
    {
	midlet.showScreen(5);
	Phone.press(Canvas.KEY_NUM5, RIGHT);
	assertEquals("25", pc.readLine()); // play:5, play:p
	assertEquals("106", pc.readLine()); // next:right, next:right
    }

    @Test
    public void gameKeysSendKernelCodesAndUnboundKeysNothing() throws Exception
    {
	midlet.showScreen(6);
	Phone.press(Canvas.KEY_NUM3, Canvas.KEY_NUM0);
	assertEquals("28", pc.readLine()); // 3 is unbound; select:0, select:enter
    }

    @Test
    public void mouseKeysSendWords() throws Exception
    {
	midlet.showScreen(7);
	Phone.press(Canvas.KEY_NUM1, Canvas.KEY_NUM5, Canvas.KEY_NUM0);
	assertEquals("mouseattack", pc.readLine());
	assertEquals("nw", pc.readLine());
	assertEquals("released", pc.readLine());
	assertEquals("lb", pc.readLine());
	assertEquals("rb", pc.readLine());
    }
}
