package bp.config;

import bp.BluePad;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Implements a MIDP 2.0 icon list menu.
 *
 */
public final class IconListMenu extends List implements CommandListener
{
    private BluePad midlet;
    private Command okCommand;
    private Command exitCommand;

    /**
     * Constructs a new icon list menu.
     *
     * @param midlet the midlet for which we construct the menu
     * @param menuEntries the menu entries
     * @param iconNames the names of the icons associated with each
     * menu entry
     */
    public IconListMenu(BluePad midlet, String[] menuEntries,
			String[] iconNames)
    {
	super("BluePad", List.IMPLICIT);

	// There are 10 slots, so iconNames may have at most 10 entries.
	Image[] iconImages = new Image[10];
        for (int i = 0; i < iconNames.length; ++i) {
            try {
                // A missing icon leaves its slot null, and that entry is appended without an
                // image.
                iconImages[i] = Image.createImage("/images/" + iconNames[i] +
                                                  ".png");
            } catch (Exception e) {
                System.out.println("Image not found");
            }
        }
	
	this.midlet = midlet;
	
	// create commands
	
	exitCommand = new Command(this.midlet.getText("exit"), Command.EXIT, 1);
	okCommand = new Command("OK", Command.OK, 1);

        // create menu items
	
	for (int i = 0; i < iconNames.length; ++i) {
	    append(menuEntries[i], iconImages[i]);
	}

	addCommand(exitCommand);
	addCommand(okCommand);

	// Choosing an item fires okCommand.
	setSelectCommand(okCommand);

	setCommandListener(this);
    }

    public final void commandAction(Command c, Displayable d)
    {
	if (c == okCommand) {
	    // The list position indexes BluePad.choices, so entries must be in the same order as
	    // choices.
	    midlet.select(BluePad.choices[getSelectedIndex()]);
            midlet.showScreen(1);

	    System.out.println("Selected: " +
			       getString(getSelectedIndex()));
	} else if (c == exitCommand) {
	    System.out.println("Quit, bye bye.");
	    midlet.exit();
	}
    }
}
