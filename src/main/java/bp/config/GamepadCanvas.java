package bp.config;

import bp.BluePad;
import bp.KernelConnection;
import input.InputListener;
import keys.KeyBindings;
import keys.KernelKeyTable;

import javax.microedition.lcdui.Graphics;

/**
 * Puts the gamepad on the screen for jamming.
 */
public final class GamepadCanvas 
    extends javax.microedition.lcdui.Canvas
    implements InputListener, javax.microedition.lcdui.CommandListener {
    
    /**
     * Up button image.
     */
    private javax.microedition.lcdui.Image upImage;

    /**
     * Down button image.
     */
    private javax.microedition.lcdui.Image downImage;

    /**
     * Left button image.
     */
    private javax.microedition.lcdui.Image leftImage;

    /**
     * Right button image.
     */
    private javax.microedition.lcdui.Image rightImage;

    /**
     * A button image.
     */
    private javax.microedition.lcdui.Image aImage;

    /**
     * B button image.
     */
    private javax.microedition.lcdui.Image bImage;

    /**
     * C button image.
     */
    private javax.microedition.lcdui.Image cImage;

    /**
     * D button image.
     */
    private javax.microedition.lcdui.Image dImage;

    /**
     * Start button image.
     */
    private javax.microedition.lcdui.Image startImage;

    /**
     * Select button image.
     */
    private javax.microedition.lcdui.Image selectImage;
    
    /**
     * Array of all actions.
     */
    private static final String[] actionNames = {
        "up", "down", "left", "right", "a", "b", "c", "d", "start", "select"
    };
    
    /**
     * The connection with the app.
     */
    private BluePad app;

    /**
     * Logo image.
     */
    private javax.microedition.lcdui.Image logoImage;
    
    /**
     * The canvas optional mappings of pc keys for game.
     */
    private KeyBindings gameKeys;
    
    /**
     * Reference to cell phones key mappings.
     */
    private KeyBindings cellKeys;

    /**
     * Reference to key configuration screen.
     */
    private KeyConfigCanvas configScreen;
    
    /**
     * Back command. 
     */
    private javax.microedition.lcdui.Command backCommand;
    
    /**
     * Configuration key command.
     */
    private javax.microedition.lcdui.Command configCommand;

    /**
     * The kernel connection.
     */
    private KernelConnection keySink;
    
    /**
     * Table of keys for sending to kernel.
     */
    private KernelKeyTable kernelTable;
        
    /**
     * Creates a new instance of <code>GamepadCanvas</code> class.
     *
     * @param app reference to app we start in and to return to.
     * @param keySink kernel connection for key routing.
     */
    public GamepadCanvas(BluePad app, KernelConnection keySink) {
        this.app = app;
        // These default strings are repeated in commandAction for KeyConfigCanvas, so a change
        // here needs the same change there.
        gameKeys = new KeyBindings("game",
                "up:up down:down left:left right:right a:a b:b c:c d:d start:esc select:enter");
        cellKeys = new KeyBindings(
                "game_cell",
                "up:up down:down left:left right:right a:1 b:2 c:4 d:5 start:8 select:0");
        
        System.out.println("HELOO.");
        System.out.println("HELOO.");
        try {
            String path = "/";
            
            // Screens 200 pixels wide or narrower load icons from /images/small_icons/, and wider
            // screens load them from /images/.
            if (getWidth() <= 200) {
                path = "/small_icons/";
            }
            
            // Loading stops at the first failure, so that image and every image after it in this
            // block stay null.
            upImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "up_button.png");
            
            downImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "down_button.png");
            
            leftImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "left_button.png");
            
            rightImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "right_button.png");

            aImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "a_button.png");

            bImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path + 
                    "b_button.png");

            cImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path +
                    "c_button.png");

            dImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path +
                    "d_button.png");

            startImage = javax.microedition.lcdui.Image.createImage(
                    "/images" + 
                    path +
                    "start_button.png");

            selectImage = javax.microedition.lcdui.Image.createImage(
                    "/images" +
                    path +
                    "select_button.png");

            logoImage = javax.microedition.lcdui.Image.createImage(
                    "/images/game_logo.png");
        } catch (Exception e) {
            // Images that fail to load are left unset.
        }
        
        backCommand = new javax.microedition.lcdui.Command(
            this.app.getText("back"), 
            javax.microedition.lcdui.Command.BACK, 1);
        
        configCommand = new javax.microedition.lcdui.Command(
            this.app.getText("conf_keys_short"), 
            this.app.getText("conf_keys_long"),
            javax.microedition.lcdui.Command.ITEM, 1);
        
        this.keySink = keySink;
        this.kernelTable = new KernelKeyTable();
        
        addCommand(backCommand);
        addCommand(configCommand);
        setCommandListener(this);
    }

    /**
     * Paints the components on the screen.
     *
     * @param g a reference to the <code>Graphics</code> 
     *      object to paint to.
     */
    public void paint(Graphics g) {
        /* Resets the screen by filling it with white color. */
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        
        // This needs logoImage to be loaded. drawButton also uses the logo's height as the top
        // offset for every row.
        g.drawImage(logoImage, 
                getWidth() / 2 - logoImage.getWidth() / 2, 0, 
                Graphics.LEFT | Graphics.TOP);
        
        /* All texts should be drawn with black color. */
        g.setColor(0, 0, 0);
        
        /* Left to the images texts of buttons should be painted. */
        drawButton(// up
            g, upImage, lookupLabel(cellKeys.get("up")), -1);
        
        drawButton(// down
            g, downImage, lookupLabel(cellKeys.get("down")), -2);
        
        drawButton(// left
            g, leftImage, lookupLabel(cellKeys.get("left")), -3);
        
        drawButton(// right
            g, rightImage, lookupLabel(cellKeys.get("right")), -4);
        
        drawButton( // A
            g, aImage, lookupLabel(cellKeys.get("a")), -6);
        
        drawButton( // B
            g, bImage, lookupLabel(cellKeys.get("b")), -7);
        
        drawButton( // C
            g, cImage, lookupLabel(cellKeys.get("c")), -8);
        
        drawButton( // D
            g, dImage, lookupLabel(cellKeys.get("d")), -9);
        
        drawButton( //start
            g, startImage, lookupLabel(cellKeys.get("start")), -5);
        
        drawButton(// select
            g, selectImage, lookupLabel(cellKeys.get("select")), -10);
    }

    /**
     * Draws a button on the screen.
     *
     * @param g a reference to the <code>Graphics</code> 
     *      object which context is button to be drawn.
     * @param buttonImage button image to draw.
     * @param buttonName of button.
     * @param slot of button coordinate to be drawn/
     */
    private void drawButton(
            Graphics g, 
            javax.microedition.lcdui.Image buttonImage, 
            String buttonName, 
            int slot) {
        /* Sets font. */
        g.setFont(javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_PROPORTIONAL, 
            javax.microedition.lcdui.Font.STYLE_BOLD, 
            javax.microedition.lcdui.Font.SIZE_MEDIUM));

        final int screenWidth = getWidth();
        final int buttonWidth = buttonImage.getWidth();
            
        int x = 0;
        int y = 0;
            
        // Slots -6 to -10 become rows 1 to 5 drawn from half the screen width, e.g. -6 becomes row
        // 1 and -10 becomes row 5. Slots -1 to -5 keep their sign and use rows 1 to 5 at x = 10
        // through Math.abs. So up, down, left, right and start fill the left column, and A, B, C,
        // D and select fill the right column.
        if (slot < -5) {    
            /* We need to paint on the right column. */
            slot = (-1) * slot - 5;
            x = screenWidth / 2;
        } else {
            /* We need to paint on the left column. */
            x += 10;
        }
				
        // The top of row n is the logo height plus the button height times (1.5n - 1), with the
        // half taken by integer division. Example: with a 40-pixel logo and 20-pixel buttons, row
        // 1 is at 50 and row 2 at 80, so rows step by 30.
        y = logoImage.getHeight() - buttonImage.getHeight() + 
            (buttonImage.getHeight() * Math.abs(slot)) + 
            (buttonImage.getHeight() / 2 * Math.abs(slot));
			
        g.drawImage(
            buttonImage, 
            x, 
            y, 
            Graphics.LEFT | Graphics.TOP);
        // The label starts 15 pixels to the right of the image, level with its top.
        g.drawString(
            buttonName, 
            x + buttonWidth + 15, 
            y, 
            Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Called when a key is repeated (held down). 
     *
     * @param keyCode the key code of the key that was repeated
     */
    public void keyRepeated(int keyCode) {
        // Holding a key sends its kernel code again on every repeat event.
        keyPressed(keyCode);
    }
    
    /**
     * Called whena key is pressed.
     *
     * @param keyCode The code of the key.
     */
    public void keyPressed(int keyCode) {
        String keyPressed = null;
        
        /* Negative codes are raw arrow key codes of some handsets. Arrow keys have negative
           codes, and their game action names the direction on any handset. */
        if ((keyCode < 0 && getGameAction(keyCode) == javax.microedition.lcdui.Canvas.RIGHT) ||
                keyCode == -4 ||
                getKeyName(keyCode).toLowerCase().equals("right")) {
            keyPressed = "right";
        } else if ((keyCode < 0 && getGameAction(keyCode) == javax.microedition.lcdui.Canvas.LEFT) ||
                keyCode == -3 ||
                getKeyName(keyCode).toLowerCase().equals("left")) {
            keyPressed = "left";
        } else if ((keyCode < 0 && getGameAction(keyCode) == javax.microedition.lcdui.Canvas.UP) ||
                keyCode == -1 ||
                getKeyName(keyCode).toLowerCase().equals("up")) {
            keyPressed = "up";
        } else if ((keyCode < 0 && getGameAction(keyCode) == javax.microedition.lcdui.Canvas.DOWN) ||
                keyCode == -2 ||
                getKeyName(keyCode).toLowerCase().equals("down")) {
            keyPressed = "down";
        } else {
            // Other keys are reduced to their first digit so they can match the digit entries in
            // cellKeys. Example: a name such as "Key 7" becomes "7".
            keyPressed = getKeyName(keyCode);
            keyPressed = extractDigit(keyPressed);
        }
        
        // Only the first action in actionNames order whose cell key matches is sent, and the
        // comparison trims and ignores case. A key bound to no action sends nothing.
        for (int i = 0; i < actionNames.length; ++i) {
            if (cellKeys.get(actionNames[i]).trim().toLowerCase().
                    equals(keyPressed.toLowerCase())) {
                // The action's PC key name comes from gameKeys, and kernelTable turns it into the
                // code that is sent as a decimal string.
                String pcKey = gameKeys.get(actionNames[i]);
                int kernelKey = kernelTable.getCode(pcKey.trim());
                System.out.println(
                        "PC KEY: " + pcKey + " KERNEL: " + kernelKey);
                keySink.send("" + kernelKey);
                
                break;
            }
        }
        
        repaint();
    }

    /**
     * Returns the first digit found in a key name, unless the name
     * belongs to a soft key.
     *
     * @param keyName the string to extract a digit from.
     * @return the digit, or the original name if none was found.
     */
    private static String extractDigit(String keyName) {
        // Soft key names are returned unchanged even if they contain a digit, e.g. "SOFT1".
        if (!keyName.toUpperCase().startsWith("SOFT")) {
            int possibleDigit;
            
            for (int i = 0; i < keyName.length(); ++i) {
                try {
                    // Only the first digit counts, so a found result is always a single character.
                    possibleDigit = Integer.parseInt("" + keyName.charAt(i));
                    return "" + possibleDigit;
                } catch (NumberFormatException e) {
                    // Not a digit, try the next character.
                }
            }
        }
        
        return keyName;
    }
    
    /**
     * Called when a <code>Command</code> has been invoked and this
     * <code>CommandListener</code> has been registered with the current
     * <code>Displayable</code>.
     *
     * @param c the <code>Command</code> that was invoked
     * @param d the <code>Displayable</code> on which the <code>Command</code>
     * was invoked
     */
    public void commandAction(
            javax.microedition.lcdui.Command c, 
            javax.microedition.lcdui.Displayable d) {
        if (c == backCommand) {
            // The bindings are saved before they are closed.
            cellKeys.save();
            cellKeys.close();
            
            app.showScreen(3);
        } else if (c == configCommand) {
            // A new KeyConfigCanvas is built on each request. It receives gameKeys and cellKeys,
            // the same defaults as the constructor, and this canvas as the screen to return to.
            configScreen = new KeyConfigCanvas(
                gameKeys, 
                cellKeys,
                "/images/game_logo.png",
                "up:up down:down left:left right:right a:a b:b c:c d:d start:esc select:enter",
                "up:up down:down left:left right:right a:1 b:2 c:4 d:5 start:8 select:0",
                app,
                actionNames,
                this);
                
                app.show(configScreen);
        }
    }
    
    /**
     * Tries to give the label in right language.
     * 
     * @param label name of the word to return translated.
     * @return translated word or the original one,
     *      if no translation available.
     */
    private String lookupLabel(String label) {
        // Lookups use the lowercased label, e.g. "ESC" is looked up as "esc".
        String lowerLabel = label.toLowerCase();
        String text = "";
        
        try {
            // If the lookup throws NullPointerException, the lowercased label itself is shown.
            text = app.getText(lowerLabel);
        } catch (NullPointerException ex) {
            text = lowerLabel;
        }
        
        return text;
    } 
}
