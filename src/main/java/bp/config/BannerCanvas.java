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
 * This class shows the BluePad banner at app launch.  It disappears
 * when the 5 key is pressed. Access to credits may be gained by
 * selecting the appropriate command.
 */
public final class BannerCanvas extends Canvas implements CommandListener
{
    private Image banner;
    private String title;

    private Command backCommand;
    private Command creditsCommand;
    private BluePad midlet;
    
    /**
     * Constructs the banner canvas class.
     *
     * @param midlet the parent {@link BluePad BluePad} midlet.
     * @param title the application title.
     */
    public BannerCanvas(BluePad midlet, String title)
    {
	this.midlet = midlet;
	this.title = title;

	backCommand = new Command(this.midlet.getText("back"), Command.BACK, 1);
	creditsCommand = new Command(this.midlet.getText("credits"), Command.HELP, 1);

	addCommand(backCommand);
    	addCommand(creditsCommand);
	setCommandListener(this);

	// load proper logo

	int screenWidth = getWidth();

	// Widths of 300 or more get the large banner, 201 to 299 the medium one, and 200 or less the
	// small one.
	if (screenWidth >= 300) {
	    loadBanner("/images/bluepad2.png");
	    System.out.println("Loaded large banner!");
	} else if (screenWidth > 200) {
	    loadBanner("/images/bluepad1.png");
	    System.out.println("Loaded medium banner!");
	} else {
	    loadBanner("/images/bluepad0.png");
	    System.out.println("Loaded small banner!");
	}

	// ModeMenuCanvas draws this banner and uses its height for its layout. If loading failed, null
	// is passed on.
	this.midlet.setBanner(banner);
    }

    /**
     * Paints the content of the banner canvas.
     *
     * @param g the Graphics object
     */
    public final void paint(Graphics g)
    {
        // clear screen
        g.setColor(0xffffff);
        g.fillRect(0, 0, getWidth(), getHeight());

	// draw banner, if it loaded
	if (banner != null) {
	    g.drawImage(banner, getWidth() / 2 - banner.getWidth() / 2, 0,
			Graphics.LEFT | Graphics.TOP);
	}

	// draw title
	g.setColor(0x000000);
	g.setFont(Font.getFont(Font.FACE_PROPORTIONAL,
			       Font.STYLE_BOLD,
			       Font.SIZE_LARGE));
	// The title's top sits at 75% of the canvas height, rounded up. A 320 px canvas puts it at
	// 240.
	g.drawString(title,
		     getWidth() / 2,
		     (int)Math.ceil(getHeight() * 0.75),
		     Graphics.HCENTER | Graphics.TOP);
    }

    /**
     * Handles pressed keys.
     *
     * @param keyCode the key code
     */
    public final void keyPressed(int keyCode)
    {
	// Only the 5 key leaves this screen. Every press still repaints.
	if (keyCode == Canvas.KEY_NUM5) {
	    // hide banner canvas
	    midlet.showScreen(3);
	}
	repaint();
    }

    // loads a banner
    private void loadBanner(String filename)
    {
	try {
	    banner = Image.createImage(filename);
	} catch (Exception e) {
	    System.out.println("Error loading image!");
	}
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
	    // hide banner canvas
            midlet.showScreen(0);
	} else if (c == creditsCommand) {
	    // show credits canvas
            midlet.showScreen(2);
	}
    }
}
