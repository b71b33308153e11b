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
 * The presentation remote: shows the icons of its four actions with their phone keys, and sends
 * the kernel code of an action's PC key when its phone key is pressed.
 */
public final class PresentationCanvas extends Canvas implements InputListener, CommandListener
{
    /**
     * keyPressed scans the actions in this order and stops at the first match.
     */
    private static final String[] actionNames = new String[]
	{
	    "fullscreen",
	    "next",
	    "previous",
	    "close"
	};

    /**
     * The defaults that MouseCanvas gives the same two binding sets.
     */
    private static final String pcDefaults = "fullscreen:f5 next:right previous:left close:esc";
    private static final String cellDefaults = "fullscreen:1 next:right previous:left close:0";

    private Image fullscreenIcon;
    private Image nextIcon;
    private Image previousIcon;
    private Image closeIcon;

    private BluePad midlet;
    private Image presentationLogo;
    private KeyBindings presentationKeys;
    private KeyBindings cellKeys;

    private Command backCommand;
    private Command configCommand;

    private KernelConnection connection;
    private KernelKeyTable kernelKeys;

    /**
     * Creates a new presentation control canvas.
     *
     * @param midlet the parent BluePad midlet
     * @param connection the connection to the PC
     */
    public PresentationCanvas(BluePad midlet, KernelConnection connection)
    {
	this.midlet = midlet;

	presentationKeys = new KeyBindings("presentation", pcDefaults);
	cellKeys = new KeyBindings("presentation_cell", cellDefaults);

	// load presentation icons

	try {
	    String path = "/";
	    if (getWidth() <= 200) {
		path = "/small_icons/";
	    }

	    fullscreenIcon = Image.createImage("/images" + path + "fullscreen.png");
	    nextIcon = Image.createImage("/images" + path + "next.png");
	    previousIcon = Image.createImage("/images" + path + "previous.png");
	    closeIcon = Image.createImage("/images" + path + "close.png");
	    presentationLogo = Image.createImage("/images/presentation_logo.png");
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
     * Paints the content of the presentation canvas.
     *
     * @param g the Graphics object
     */
    public final void paint(Graphics g)
    {
	// clear screen
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());

	// draw presentation logo
	g.drawImage(presentationLogo, getWidth() / 2 - presentationLogo.getWidth() / 2, 0,
		    Graphics.LEFT | Graphics.TOP);

	// draw key icons: -1 and -2 are rows 1 and 2 of the left column, -6 and -7 of the right one
	g.setColor(0);
	drawKeyIcon(g, fullscreenIcon, localize(cellKeys.get("fullscreen")), -1);
	drawKeyIcon(g, closeIcon, localize(cellKeys.get("close")), -2);
	drawKeyIcon(g, previousIcon, localize(cellKeys.get("previous")), -6);
	drawKeyIcon(g, nextIcon, localize(cellKeys.get("next")), -7);
    }

    /*
     * Paints a key icon and its label below the logo; positions
     * below -5 are drawn in the second column.
     */
    private void drawKeyIcon(Graphics g, Image image, String text, int y)
    {
	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
			       Font.STYLE_BOLD,
			       Font.SIZE_MEDIUM));
	int x = 10;
	int imageHeight = image.getHeight();

	if (y < -5) {

	    // switch column

	    x = getWidth() / 2;
	    y = Math.abs(y) - 5;
	}

	y = Math.abs(y);
	// Rows start half an icon height below the logo and are 1.5 icon heights apart.
	y = presentationLogo.getHeight() - imageHeight + imageHeight * y + (imageHeight / 2) * y;

	g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);
	g.drawString(text, 15 + image.getWidth() + x, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Handles repeated keys.
     *
     * @param keyCode the key code
     */
    public final void keyRepeated(int keyCode)
    {
	keyPressed(keyCode);
    }

    /**
     * Handles pressed keys.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode)
    {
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
	    key = KeyControlCanvas.normalizeKey(getKeyName(keyCode));
	}

	// translate BluePad key code to a kernel key code, the first matching action only

	for (int i = 0; i < actionNames.length; ++i) {
	    if (cellKeys.get(actionNames[i]).trim().toLowerCase().equals(key.toLowerCase())) {
		String pcKey = presentationKeys.get(actionNames[i]);
		int kernelKey = kernelKeys.getCode(pcKey.trim());

		System.out.println("PC KEY: " + pcKey + " KERNEL: " + kernelKey);
		connection.send("" + kernelKey);

		break;
	    }
	}

	repaint();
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
	    // The phone bindings are saved before the screen is left.
	    cellKeys.save();
	    cellKeys.close();

	    midlet.showScreen(3);
	} else if (c == configCommand) {

	    // show configuration screen

	    midlet.show(new KeyConfigCanvas(presentationKeys,
					    cellKeys,
					    "/images/presentation_logo.png",
					    pcDefaults,
					    cellDefaults,
					    midlet,
					    actionNames,
					    this));
	}
    }

    /**
     * The key's text, or the lowercased key itself when there is none.
     */
    private String localize(String key)
    {
	key = key.toLowerCase();

	try {
	    return midlet.getText(key);
	} catch (NullPointerException ne) {
	    return key;
	}
    }
}
