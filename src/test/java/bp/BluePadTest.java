/*
 * Runs the BluePad MIDlet in MicroEmulator through Phone and checks that choosing Finnish changes
 * its texts, that an unknown text key throws, and that the screens lead from the language list to
 * the mode menu and back again; all tests share one midlet started once.
 */
package bp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bp.config.BannerCanvas;
import bp.config.IconListMenu;
import bp.config.ModeMenuCanvas;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class BluePadTest
{
    private static BluePad midlet;

    @BeforeClass
    public static void start() throws Exception
    {
	midlet = Phone.start();
    }

    @Test
    public void choosingFinnishChangesTheTexts() throws Exception
    {
	midlet.showScreen(0);
	List languages = (List) Phone.sync();
	assertEquals("Suomi", languages.getString(1));
	languages.setSelectedIndex(1, true);

	assertTrue(Phone.command("OK") instanceof BannerCanvas);
	assertEquals("Takaisin", midlet.getText("back"));
	assertEquals("Elokuva", midlet.getText("movie"));
	assertTrue(Phone.command("Tekijät") instanceof Alert);
	assertTrue(Phone.command("OK") instanceof BannerCanvas); // dismisses the credits
    }

    @Test(expected = NullPointerException.class)
    public void unknownTextThrows()
    {
	midlet.getText("no_such_key");
    }

    @Test
    public void screensFlowFromLanguagesToModesAndBack() throws Exception
    {
	// English (row 0) is chosen first because the midlet is shared and may still hold the Finnish
	// texts, and the Back labels below are matched by their English text.
	midlet.showScreen(0);
	((List) Phone.sync()).setSelectedIndex(0, true);
	assertTrue(Phone.command("OK") instanceof BannerCanvas);
	assertTrue(Phone.press(Canvas.KEY_NUM5) instanceof ModeMenuCanvas);
	assertTrue(Phone.command("Back") instanceof BannerCanvas);
	assertTrue(Phone.command("Back") instanceof IconListMenu);
    }
}
