package bp.config;

import bp.BluePad;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class shows a menu with the supported MIDP interaction modes.
 *
 */
public final class ModeMenuCanvas extends Canvas implements CommandListener
{
    private Image presentationIcon;
    private Image movieIcon;
    private Image gameIcon;
    private Image mouseIcon;
    private Image deviceIcon;

    /**
     * selectedIndex ranges from 0 to 4. It is zero-based, while drawMenuItem indices are
     * one-based.
     */
    private int selectedIndex;

    private BluePad midlet;
    private Command backCommand;
    private Command okCommand;
    
    /**
     * Creates a new mode menu canvas.
     */
    public ModeMenuCanvas(BluePad midlet)
    {
	this.midlet = midlet;
	selectedIndex = 0;
	
	// load menu icons

	try {
	    String path = "/";
	    if (getWidth() <= 200) {
		path = "/small_icons/";
	    }

	    presentationIcon = Image.createImage("/images" + path +
					 "presentation.png");
	    movieIcon = Image.createImage("/images" + path + "movie.png");
	    gameIcon = Image.createImage("/images" + path + "game.png");
	    mouseIcon = Image.createImage("/images" + path + "mouse.png");
	    deviceIcon = Image.createImage("/images" + path +
					   "choose_device.png");
	} catch (Exception e) {
	}

	// create commands
	
	backCommand = new Command(this.midlet.getText("back"), Command.BACK, 1);
	okCommand = new Command("OK", Command.OK, 1);
		
        addCommand(backCommand);
	addCommand(okCommand);
        setCommandListener(this);
    }

    /**
     * Paints the content of the mode menu canvas.
     *
     * @param g the Graphics object
     */
    public final void paint(Graphics g)
    {
	
	// clear screen
	g.setColor(0xffffff);
	g.fillRect(0, 0, getWidth(), getHeight());

	// draw banner, if it loaded
	Image banner = midlet.getBanner();
	if (banner != null) {
	    g.drawImage(banner, getWidth() / 2 - banner.getWidth() / 2, 0,
			Graphics.LEFT | Graphics.TOP);
	}

	// draw mode icons
        g.setColor(0);
	drawMenuItem(g, presentationIcon, "presentation", 1);
	drawMenuItem(g, movieIcon, "movie", 2);
	drawMenuItem(g, gameIcon, "game", 3);
	drawMenuItem(g, mouseIcon, "mouse", 4);
	drawMenuItem(g, deviceIcon, "choose_device", 5);
    }

    /*
     * Paints an action item at the specified index.
     */
    private void drawMenuItem(Graphics g, Image image, String text, int index)
    {
	// Select a font.
	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
			       Font.STYLE_BOLD,
			       Font.SIZE_LARGE));
	int x = 10;
	int imageWidth = image.getWidth();
	// Items are laid out below the banner that BannerCanvas stored in the midlet, or from the top
	// when it didn't load.
	int parentHeight = midlet.getBanner() == null ? 0 : midlet.getBanner().getHeight();
	int imageHeight =  image.getHeight();

	// Item 1 starts half an icon height below the banner, and items are 1.5 icon heights apart.
	// With a 60 px banner and 24 px icons, item 1 is at 72 and item 2 at 108.
	int y = parentHeight - imageHeight + imageHeight * index + (imageHeight / 2) * index;
	
	g.drawImage(image, x, y, Graphics.LEFT | Graphics.TOP);

	// Only the selected item's label is drawn in blue.
	if (selectedIndex + 1 == index) {
	    g.setColor(0x007dd4);
	} else {
	    g.setColor(0x000000);
	}
	g.drawString(midlet.getText(text), 15 + imageWidth, y, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Handles pressed keys.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode)
    {
	// Down (the 8 key, code -2, or the name "down") wraps from 4 to 0. Up (the 2 key, code -1, or
	// the name "up") wraps from 0 to 4.
	if (keyCode == Canvas.KEY_NUM8 || keyCode == -2 || (getKeyName(keyCode).toLowerCase().equals("down"))) {
	    // select next menu
	    selectedIndex += 1;

	    // 5 is the number of items drawn in paint. Change it together with paint and both screen
	    // mappings.
	    if (selectedIndex == 5) {
		selectedIndex = 0;
	    }
	} else if (keyCode == Canvas.KEY_NUM2 || keyCode == -1 || (getKeyName(keyCode).toLowerCase().equals("up"))) {
	    // select previous menu
	    selectedIndex -= 1;

	    if (selectedIndex < 0) {
		selectedIndex = 4;
	    }
	} else if (keyCode == Canvas.KEY_NUM5 || (getKeyName(keyCode).toLowerCase().equals("select"))) {
	    // select configuration screen with selected command

	    if (selectedIndex == 0) {
		// show presentation configuration screen
		midlet.showScreen(4);
	    } else if (selectedIndex == 1) {
		// show movie configuration screen
		midlet.showScreen(5);
	    } else if (selectedIndex == 2) {
		// show game configuration screen
		midlet.showScreen(6);
	    } else if (selectedIndex == 3) {
		// show mouse configuration screen
		midlet.showScreen(7);
	    } else if (selectedIndex == 4) {
		// show device selection screen
		midlet.showScreen(8);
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
	    midlet.showScreen(1);
	} else if (c == okCommand) {
	    if (selectedIndex == 0) {
		// show presentation configuration screen
		midlet.showScreen(4);
	    } else if (selectedIndex == 1) {
		// show movie configuration screen
		midlet.showScreen(5);
	    } else if (selectedIndex == 2) {
		// show game configuration screen
		midlet.showScreen(6);
	    } else if (selectedIndex == 3) {
		// show mouse configuration screen
		midlet.showScreen(7);
	    } else if (selectedIndex == 4) {
		// show device selection screen
		midlet.showScreen(8);
	    }
	}	
    }
}
