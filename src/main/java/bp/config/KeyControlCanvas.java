/*
 * Shows a movie-control screen that turns handset key presses into PC key codes and sends them
 * over the connection. Two KeyBindings tables share the action names: cellKeys maps each action to
 * a handset key, and movieKeys maps it to a PC key name. keyPressed reduces the MIDP key code to a
 * key name, finds the first action whose handset key matches, converts that action's PC key
 * through KernelKeyTable and sends the code as text. paint lists each action's handset key beside
 * its icon. The configuration command opens KeyConfigCanvas on the same two binding objects, and
 * back saves and closes cellKeys before showing screen 3.
 */
package bp.config;

import keys.KeyBindings;
import keys.KernelKeyTable;
import bp.BluePad;
import bp.KernelConnection;
import input.InputListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class shows a set of icons representing the various configurable
 * keys on the mobile device.
 */
public final class KeyControlCanvas extends Canvas implements InputListener, CommandListener
{
    /**
     * keyPressed scans these names in this order and stops at the first match, so a handset key
     * bound to two actions only triggers the earlier one.
     */
    private static final String[] actionNames = new String[]
	{
	    "fullscreen",
	    "play",
	    "pause",
	    "stop",
	    "next",
	    "previous",
	    "close",
	    "raisevolume",
	    "lowervolume"
	};
    
    private Image fullscreenIcon;
    private Image playIcon;
    private Image pauseIcon;
    private Image stopIcon;
    private Image nextIcon;
    private Image previousIcon;
    private Image closeIcon;
    private Image volumeUpIcon;
    private Image volumeDownIcon;
    
    private BluePad midlet;
    private Image movieLogo;
    private KeyBindings movieKeys;
    private KeyBindings cellKeys;
    private KeyConfigCanvas configCanvas;

    private Command backCommand;
    private Command configCommand;

    private KernelConnection connection;
    private KernelKeyTable kernelKeys;

    /**
     * Creates a new movie control canvas.
     *
     * @param midlet the parent BluePad midlet
     * @param connection the connection to the PC
     */
    public KeyControlCanvas(BluePad midlet, KernelConnection connection)
    {
	this.midlet = midlet;
	
	// PC-side bindings written as space-separated action:key pairs; keyPressed looks these names
	// up in KernelKeyTable to get the code it sends.
	movieKeys = new KeyBindings("movie", "fullscreen:f5 " +
				    "play:p pause:space stop:s next:right " +
				    "previous:left close:esc " +
				    "raisevolume:volup lowervolume:voldown");
	
	// Handset-side bindings for the same actions; the values use the names keyPressed produces (a
	// digit or "right", "left", "up", "down") so they can be compared case-insensitively.
	cellKeys = new KeyBindings("movie_cell", "fullscreen:1 " +
				   "play:5 pause:8 stop:2 next:right " +
				   "previous:left close:0 " +
				   "raisevolume:up lowervolume:down");


        // load movie icons

	try {
	    String path = "/";
	    // Screens 200 pixels wide or narrower use the small icon set, so a width of 176 loads
	    // "/images/small_icons/play.png" and a width of 240 loads "/images/play.png"; the logo
	    // path is the same for both.
	    if (getWidth() <= 200) {
		path = "/small_icons/";
	    }
	    
	    fullscreenIcon = Image.createImage("/images" + path +
					       "fullscreen.png");
	    playIcon = Image.createImage("/images" + path + "play.png");
	    pauseIcon = Image.createImage("/images" + path + "pause.png");
	    stopIcon = Image.createImage("/images" + path + "stop.png");
	    nextIcon = Image.createImage("/images" + path + "next.png");
	    previousIcon = Image.createImage("/images" + path + "previous.png");
	    closeIcon = Image.createImage("/images" + path + "close.png");
	    volumeUpIcon = Image.createImage("/images" + path + "volup.png");
	    volumeDownIcon = Image.createImage("/images" + path + "voldown.png");
	    movieLogo = Image.createImage("/images/movie_logo.png");
	} catch (Exception e) {
	    System.err.println("Error loading images!");
	}

	// create commands

	backCommand = new Command(this.midlet.getText("back"), Command.BACK, 1);
	configCommand = new Command(this.midlet.getText("conf_keys_short"), this.midlet.getText("conf_keys_long"), Command.ITEM, 1);
	
	this.connection = connection;
	this.kernelKeys = new KernelKeyTable();

        addCommand(backCommand);
	addCommand(configCommand);
        setCommandListener(this);
    }

    /**
     * Paints the content of the movie canvas.
     *
     * @param g the Graphics object
     */
    public final void paint(Graphics g)
    {
	// clear screen
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());

	// draw movie logo
	g.drawImage(movieLogo, getWidth() / 2 - movieLogo.getWidth() / 2, 0,
		    Graphics.LEFT | Graphics.TOP);

	// draw key icons
        g.setColor(0);

	// The last argument is the slot: -1 to -5 are rows 1 to 5 of the left column, and -6 to -10
	// are rows 1 to 5 of the right column.
	drawKeyIcon(g, fullscreenIcon, localize(cellKeys.get("fullscreen")), -1);
	drawKeyIcon(g, playIcon, localize(cellKeys.get("play")), -2);
	drawKeyIcon(g, pauseIcon, localize(cellKeys.get("pause")), -3);
	drawKeyIcon(g, stopIcon, localize(cellKeys.get("stop")), -4);
	drawKeyIcon(g, nextIcon, localize(cellKeys.get("next")), -7);
	drawKeyIcon(g, previousIcon, localize(cellKeys.get("previous")), -6);
	drawKeyIcon(g, closeIcon, localize(cellKeys.get("close")), -5);
	drawKeyIcon(g, volumeUpIcon, localize(cellKeys.get("raisevolume")), -9);
	drawKeyIcon(g, volumeDownIcon, localize(cellKeys.get("lowervolume")), -10);
    }

    /*
     * Paints a key icon and its label below the logo; positions
     * below -5 are drawn in the second column.
     */
    private void drawKeyIcon(Graphics g, Image image, String text, int y)
    {
	// Select a font.
	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
			       Font.STYLE_BOLD,
			       Font.SIZE_MEDIUM));
	int canvasWidth = getWidth();
	int x = 10;
	int imageWidth = image.getWidth();
	int parentHeight = movieLogo.getHeight();
	int imageHeight =  image.getHeight();

	// Second-column slots are shifted to a row number, e.g. -7 gives x = width / 2 and y = 2.
	if (y < -5) {

	    // switch column

	    x = canvasWidth / 2;
	    y = Math.abs(y) - 5;
	}
	
	y = Math.abs(y);
	// Rows are 1.5 icon heights apart, and row 1 starts half an icon below the logo: with a
	// 60-pixel logo and 20-pixel icons, row 1 is at 60 - 20 + 20 + 10 = 70 and row 2 is at 100.
	y = parentHeight - imageHeight + imageHeight * y + (imageHeight / 2) * y;
	
	g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	// The label sits 15 pixels to the right of the icon, with its top level with the icon's top.
	g.drawString(text, 15 + imageWidth + x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Handles repeated keys.
     *
     * @param keyCode the key code
     */
    public final void keyRepeated(int keyCode)
    {
	// A held key keeps sending its kernel code, which lets held volume keys keep changing the
	// volume.
	keyPressed(keyCode);
    }

    /**
     * Handles pressed keys.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode)
    {
	System.out.println("PC KEY: " + keyCode + " KEY NAME: " + getKeyName(keyCode));
	
	String key = null;
	
	// translate MIDP key code to a BluePad key code
	
	if ((keyCode < 0 && getGameAction(keyCode) == Canvas.RIGHT) || keyCode == -4 || (getKeyName(keyCode).toLowerCase().equals("right"))) {
	    key = "right";
	} else if ((keyCode < 0 && getGameAction(keyCode) == Canvas.LEFT) || keyCode == -3 || (getKeyName(keyCode).toLowerCase().equals("left"))) {
	    key = "left";
	} else if ((keyCode < 0 && getGameAction(keyCode) == Canvas.UP) || keyCode == -1 || (getKeyName(keyCode).toLowerCase().equals("up"))) {
	    key = "up";
	} else if ((keyCode < 0 && getGameAction(keyCode) == Canvas.DOWN) || keyCode == -2 || (getKeyName(keyCode).toLowerCase().equals("down"))) {
	    key = "down";
	} else {
	    key = normalizeKey(getKeyName(keyCode));
	}
	
	String pcKey = null;
	
	// translate BluePad key code to a kernel key code

	for (int i = 0; i < actionNames.length; ++i) {

	    // If no action matches, nothing is sent, but the canvas still repaints.
	    if (cellKeys.get(actionNames[i]).trim().toLowerCase().equals(key.toLowerCase())) {
		pcKey = movieKeys.get(actionNames[i]);
		
		int kernelKey = kernelKeys.getCode(pcKey.trim());

		System.out.println("PC KEY: " + pcKey + " KERNEL: " + kernelKey);

		// The kernel code is sent as its decimal text.
		connection.send("" + kernelKey);

		break;
	    }
	}
	
   	repaint();
    }

    /**
     * For names that don't start with "SOFT" (in any case), returns the first digit found, e.g.
     * "Key 5" becomes "5". Soft-key names, and names with no digit, are returned unchanged.
     */
    static String normalizeKey(String key) {

	// if we don't have a soft key, filter out the key code number

	if (!key.toUpperCase().startsWith("SOFT")) {

	    int i = 0;

	    while (i < key.length()) {
		try {
		    // A non-digit character throws here, which moves the scan on to the next character.
		    int digit = Integer.parseInt("" + key.charAt(i));
		    return "" + digit;
		} catch (NumberFormatException nfe) {
		    i += 1;
		}
	    }
	}
	return key;
    }    
    
    /**
     * Handles command actions.
     *
     * @param c the command
     * @param d the displayable
     */
    public final void commandAction(Command c, Displayable d)
    {
	if (c == backCommand) {
	    // Back saves only the handset bindings before leaving the screen.
	    cellKeys.save();
	    cellKeys.close();

	    midlet.showScreen(3);
	} else if (c == configCommand) {

	    // show configuration screen
	    
	    configCanvas = new KeyConfigCanvas(movieKeys,
						  cellKeys,
						  "/images/movie_logo.png",
						  "fullscreen:f5 play:p pause:space stop:s next:right previous:left close:esc raisevolume:volup lowervolume:voldown",
						  "fullscreen:1 play:5 pause:8 stop:2 next:right previous:left close:0 raisevolume:up lowervolume:down",
						  midlet,
						  actionNames,
						  this);
	    // KeyConfigCanvas gets the same binding objects, the default binding strings, the action
	    // names and this canvas, so this canvas uses the edited bindings on its next paint or key
	    // press.
	    midlet.show(configCanvas);
	}
    }

    private String localize(String key)
    {
	key = key.toLowerCase();
	
	try {
	    // Lowercased names are looked up as display text; if getText throws NullPointerException,
	    // the lowercased key name itself is shown.
	    return midlet.getText(key);
	} catch (NullPointerException ne) {
	    return key;
	}
    }
}
