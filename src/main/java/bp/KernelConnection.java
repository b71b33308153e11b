package bp;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * The connection to the PC program that injects keys into the kernel. Each string sent is one
 * line: a kernel key code, or a mouse movement or button word.
 */
public final class KernelConnection
{
    private StreamConnection connection;
    private OutputStream out;

    /**
     * Opens a stream connection, such as btspp://... on the phone.
     *
     * @param url the connection URL
     * @throws IOException if the connection can't be opened
     */
    public KernelConnection(String url) throws IOException
    {
	connection = (StreamConnection) Connector.open(url);
	out = connection.openOutputStream();
    }

    /**
     * Sends a string as one line.
     */
    public void send(String line)
    {
	try {
	    out.write((line + "\n").getBytes());
	    out.flush();
	} catch (IOException e) {
	    System.out.println("Error sending: " + line);
	}
    }
}
