package bp;

import bp.config.BannerCanvas;
import bp.config.DeviceList;
import bp.config.GamepadCanvas;
import bp.config.IconListMenu;
import bp.config.KeyControlCanvas;
import bp.config.ModeMenuCanvas;
import bp.config.MouseCanvas;
import bp.config.PresentationCanvas;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The BluePad MIDlet: turns the phone into a remote for a PC. It holds the texts of the chosen
 * language, the banner and the current connection, and shows the numbered screens.
 */
public final class BluePad extends MIDlet
{
    /**
     * The languages offered on screen 0; each names the text resource /text/&lt;choice&gt;.txt.
     */
    public static final String[] choices = { "en", "fi" };

    /**
     * The language names and flag icons that screen 0 lists, in the order of choices.
     */
    private static final String[] languageNames = { "English", "Suomi" };
    private static final String[] flagIcons = { "flag_en", "flag_fi" };

    private Hashtable texts = new Hashtable();
    private Image banner;
    private KernelConnection connection;

    public BluePad()
    {
	select(choices[0]);
    }

    protected void startApp()
    {
	showScreen(0);
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }

    /**
     * Ends the MIDlet.
     */
    public void exit()
    {
	destroyApp(true);
	notifyDestroyed();
    }

    /**
     * Loads the texts of a language from its key=value resource.
     *
     * @param choice one of {@link #choices}
     */
    public void select(String choice)
    {
	Hashtable loaded = new Hashtable();
	StringBuffer line = new StringBuffer();

	try {
	    InputStream in = getClass().getResourceAsStream("/text/" + choice + ".txt");
	    InputStreamReader reader = new InputStreamReader(in, "UTF-8");
	    int c;

	    do {
		c = reader.read();
		if (c == '\n' || c == -1) {
		    String text = line.toString().trim();
		    int equals = text.indexOf('=');

		    if (equals > 0) {
			loaded.put(text.substring(0, equals).trim(), text.substring(equals + 1).trim());
		    }
		    line.setLength(0);
		} else {
		    line.append((char) c);
		}
	    } while (c != -1);
	    reader.close();
	} catch (Exception e) {
	    System.out.println("Error loading texts: " + choice);
	}
	texts = loaded;
    }

    /**
     * Returns the text of a key in the chosen language.
     *
     * @throws NullPointerException if the language has no text for the key
     */
    public String getText(String key)
    {
	String text = (String) texts.get(key);

	if (text == null) {
	    throw new NullPointerException(key);
	}
	return text;
    }

    public void setBanner(Image banner)
    {
	this.banner = banner;
    }

    public Image getBanner()
    {
	return banner;
    }

    /**
     * Keeps the connection that screens 4 to 7 get from now on.
     */
    public void setConnection(KernelConnection connection)
    {
	this.connection = connection;
    }

    /**
     * Shows a displayable.
     */
    public void show(Displayable displayable)
    {
	Display.getDisplay(this).setCurrent(displayable);
    }

    /**
     * Shows a numbered screen: 0 languages, 1 banner, 2 credits, 3 mode menu, 4 presentation,
     * 5 movie, 6 game, 7 mouse, 8 device selection. Screens 4 to 7 are built anew with the
     * current connection.
     */
    public void showScreen(int screen)
    {
	switch (screen) {
	case 0:
	    show(new IconListMenu(this, languageNames, flagIcons));
	    break;
	case 1:
	    show(new BannerCanvas(this, "BluePad"));
	    break;
	case 2:
	    Alert credits = new Alert(getText("credits"), getText("credits_text"), null, AlertType.INFO);
	    credits.setTimeout(Alert.FOREVER);
	    Display.getDisplay(this).setCurrent(credits, new BannerCanvas(this, "BluePad"));
	    break;
	case 3:
	    show(new ModeMenuCanvas(this));
	    break;
	case 4:
	    show(new PresentationCanvas(this, connection));
	    break;
	case 5:
	    show(new KeyControlCanvas(this, connection));
	    break;
	case 6:
	    show(new GamepadCanvas(this, connection));
	    break;
	case 7:
	    show(new MouseCanvas(this, connection));
	    break;
	case 8:
	    show(new DeviceList(this));
	    break;
	default:
	    break;
	}
    }
}
