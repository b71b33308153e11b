/*
 * Runs one MIDlet for the whole class, started once on a game screen, and rebinds keys through
 * soft commands and key presses. After each save, the tests read the stored bindings back through
 * KeyBindings, built from a record name and a default string. All tests share this running MIDlet
 * and its saved bindings, so each one returns to a known screen or resets bindings before it ends.
 */
package bp.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bp.BluePad;
import bp.Phone;
import keys.KeyBindings;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Rebinding keys through KeyConfigCanvas and KeySelectCanvas, from the game screen.
 */
public class KeyConfigTest
{
    /**
     * Action:key pairs passed as the default string when reading the game record.
     */
    private static final String GAME = "up:up down:down left:left right:right a:a b:b c:c d:d start:esc select:enter";
    /**
     * Same actions with phone digits, the default string for the game_cell record.
     */
    private static final String CELL = "up:up down:down left:left right:right a:1 b:2 c:4 d:5 start:8 select:0";

    private static BluePad midlet;

    @BeforeClass
    public static void start() throws Exception
    {
	midlet = Phone.start();
	midlet.showScreen(6);
	Phone.sync();
    }

    @Test
    public void phoneKeyRebindIsSavedAndMovesTheDisplacedAction() throws Exception
    {
	assertTrue(Phone.command("Keys") instanceof KeyConfigCanvas);
	// Four presses move the selection from up through down, left and right to a, in GAME's order.
	Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8); // a
	assertTrue(Phone.command("Set phone key") instanceof KeySelectCanvas);
	Phone.press(Canvas.KEY_NUM8); // 1 -> 2, which b holds
	assertTrue(Phone.command("Save") instanceof KeyConfigCanvas);
	assertTrue(Phone.command("Back") instanceof GamepadCanvas);

	KeyBindings saved = new KeyBindings("game_cell", CELL);
	assertEquals("2", saved.get("a"));
	assertEquals("3", saved.get("b")); // the first digit no action holds
	assertEquals("b", saved.findAction("3"));
	// A digit no action holds maps to the empty string.
	assertEquals("", saved.findAction("9"));
    }

    @Test
    public void defaultsRestoreBothBindings() throws Exception
    {
	assertTrue(Phone.command("Keys") instanceof KeyConfigCanvas);
	Phone.command("Set PC key"); // for up
	Phone.command("Save"); // a, which action a holds
	assertEquals("a", new KeyBindings("game", GAME).get("up"));
	// The displaced action a is moved to another letter, here e.
	assertEquals("e", new KeyBindings("game", GAME).get("a"));

	Phone.command("Restore defaults");
	assertEquals("up", new KeyBindings("game", GAME).get("up"));
	assertEquals("a", new KeyBindings("game", GAME).get("a"));
	// Restore defaults also resets game_cell, putting a back on 1.
	assertEquals("1", new KeyBindings("game_cell", CELL).get("a"));
	Phone.command("Back");
    }

    @Test
    public void mouseScreenRebindsPresentationKeysToAnyLetter() throws Exception
    {
	midlet.showScreen(7);
	assertTrue(Phone.command("Keys") instanceof KeyConfigCanvas);
	Phone.command("Set PC key"); // for fullscreen
	Phone.press(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8,
		    Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM8); // a -> g
	Phone.command("Save");
	assertEquals("g", new KeyBindings("presentation", "").get("fullscreen"));
	assertTrue(Phone.command("Back") instanceof MouseCanvas);

	// Returns to the game screen so the shared MIDlet stays where @BeforeClass left it.
	midlet.showScreen(6);
	Phone.sync();
    }
}
