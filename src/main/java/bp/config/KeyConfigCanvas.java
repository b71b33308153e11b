package bp.config;

import bp.BluePad;
import keys.KeyBindings;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Lists the actions of a remote screen with their PC keys and phone keys, and lets the user
 * pick one to rebind through {@link KeySelectCanvas}, or restore the defaults.
 */
public final class KeyConfigCanvas extends Canvas implements CommandListener
{
    private KeyBindings pcKeys;
    private KeyBindings cellKeys;
    private Image logo;
    private String pcDefaults;
    private String cellDefaults;
    private BluePad app;
    private String[] actionNames;
    private Displayable caller;

    /**
     * The row of the selected action, 0 to actionNames.length - 1.
     */
    private int selectedIndex;

    private Command backCommand;
    private Command pcKeyCommand;
    private Command cellKeyCommand;
    private Command defaultsCommand;

    /**
     * Creates a key configuration canvas.
     *
     * @param pcKeys the PC key bindings
     * @param cellKeys the phone key bindings
     * @param logoPath the header image
     * @param pcDefaults the default PC bindings
     * @param cellDefaults the default phone bindings
     * @param app the parent midlet
     * @param actionNames the actions to list
     * @param caller the screen to return to
     */
    public KeyConfigCanvas(KeyBindings pcKeys, KeyBindings cellKeys, String logoPath,
			   String pcDefaults, String cellDefaults, BluePad app,
			   String[] actionNames, Displayable caller)
    {
	this.pcKeys = pcKeys;
	this.cellKeys = cellKeys;
	this.pcDefaults = pcDefaults;
	this.cellDefaults = cellDefaults;
	this.app = app;
	this.actionNames = actionNames;
	this.caller = caller;

	try {
	    logo = Image.createImage(logoPath);
	} catch (Exception e) {
	    System.out.println("Error loading image!");
	}

	backCommand = new Command(getText("back"), Command.BACK, 1);
	pcKeyCommand = new Command(getText("pc_key"), Command.ITEM, 1);
	cellKeyCommand = new Command(getText("phone_key"), Command.ITEM, 2);
	defaultsCommand = new Command(getText("defaults"), Command.ITEM, 3);

	addCommand(backCommand);
	addCommand(pcKeyCommand);
	addCommand(cellKeyCommand);
	addCommand(defaultsCommand);
	setCommandListener(this);
    }

    /**
     * Paints the logo, then one row for each action: its name, PC key and phone key.
     *
     * @param g the Graphics object
     */
    public final void paint(Graphics g)
    {
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());
	g.drawImage(logo, getWidth() / 2 - logo.getWidth() / 2, 0, Graphics.LEFT | Graphics.TOP);

	Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	int rowHeight = font.getHeight() + 2;
	int pcX = getWidth() * 9 / 20;
	int cellX = getWidth() - 2;
	int y = logo.getHeight() + 2;

	g.setFont(font);
	g.setColor(0x000000);
	g.drawString(getText("pc"), pcX, y, Graphics.LEFT | Graphics.TOP);
	g.drawString(getText("phone"), cellX, y, Graphics.RIGHT | Graphics.TOP);

	// Rows scroll so that the selected one stays on the screen.
	int rows = (getHeight() - y) / rowHeight - 1;
	int first = Math.max(0, selectedIndex - rows + 1);

	for (int i = first; i < actionNames.length && i < first + rows; ++i) {
	    y += rowHeight;
	    g.setColor(i == selectedIndex ? 0x007dd4 : 0x000000);
	    g.drawString(label(actionNames[i]), 4, y, Graphics.LEFT | Graphics.TOP);
	    g.drawString(label(pcKeys.get(actionNames[i])), pcX, y, Graphics.LEFT | Graphics.TOP);
	    g.drawString(label(cellKeys.get(actionNames[i])), cellX, y, Graphics.RIGHT | Graphics.TOP);
	}
    }

    /**
     * Up and down (2, 8 and the arrows) select an action.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode)
    {
	if (keyCode == Canvas.KEY_NUM8 || getGameAction(keyCode) == Canvas.DOWN) {
	    selectedIndex = (selectedIndex + 1) % actionNames.length;
	} else if (keyCode == Canvas.KEY_NUM2 || getGameAction(keyCode) == Canvas.UP) {
	    selectedIndex = (selectedIndex + actionNames.length - 1) % actionNames.length;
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
	    show(caller);
	} else if (c == pcKeyCommand) {
	    show(new KeySelectCanvas(pcKeys, cellKeys, null, null, this, actionNames[selectedIndex], 0));
	} else if (c == cellKeyCommand) {
	    show(new KeySelectCanvas(pcKeys, cellKeys, null, null, this, actionNames[selectedIndex], 1));
	} else if (c == defaultsCommand) {
	    pcKeys.parse(pcDefaults);
	    cellKeys.parse(cellDefaults);
	    pcKeys.save();
	    cellKeys.save();
	    repaint();
	}
    }

    /**
     * Returns the midlet's text for a key.
     *
     * @throws NullPointerException if there is none
     */
    public String getText(String key)
    {
	return app.getText(key);
    }

    /**
     * Shows a displayable through the midlet.
     */
    public void show(Displayable displayable)
    {
	app.show(displayable);
    }

    // The text of a name, or the name itself when there is none.
    private String label(String name)
    {
	try {
	    return getText(name.toLowerCase());
	} catch (NullPointerException e) {
	    return name;
	}
    }
}
