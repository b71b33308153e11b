package bp.config;

import keys.KeyBindings;

import javax.microedition.lcdui.Graphics;

/**
 * Allows selecting the destination key for binding.
 */
public final class KeySelectCanvas 
    extends javax.microedition.lcdui.Canvas 
    implements javax.microedition.lcdui.CommandListener {
    
    /**
     * Array containing names of all the possible keys.
     */
    private static final String[] allKeyNames = { 
        "a", "b", "c", "d", "e", "f", "g", "h", 
        "i", "j", "k", "l", "m", "n", "o",
        "p", "q", "r", "s", "t", "u", 
        "v", "w", "x", "y", "z", "1", "2", "3",
        "4", "5", "6", "7", "8", "9",
        "0", "f1", "f2", "f3", "f4", 
        "f5", "f6", "f7", "f8", "f9",
        "f10", "f11", "f12", "left", "right", "up",
        "down", "volup", "voldown", "space",
        "enter", "esc"
    };

    /**
     * Array containing all digits and all arrows.
     */
    private static final String[] digitAndArrowKeyNames = {
        "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
        "left", "right", "up", "down"
    };
    
    /**
     * The current key under consideration.
     */
    private String currentKey;

    /**
     * ID of the action this canvas is trying to fix address to.
     */
    private String bindingId;
    
    /**
     * The canvas optional mappings of pc keys for game.
     */
    private KeyBindings pcKeys;
    
    /**
     * Reference to cell phones key mappings.
     */
    private KeyBindings cellKeys;
    
    /**
     * Back command. 
     */
    private javax.microedition.lcdui.Command backCommand;
    
    /**
     * Save command.
     */
    private javax.microedition.lcdui.Command saveCommand;
    
    /**
     * Reference to the node that called this canvas.
     */
    private KeyConfigCanvas controller;
    
    /**
     * Indicates if we manipulate all keys (0) or digits and arrow keys only (1).
     */
    private int mode;
    
    /**
     * Current index showed in the case. 
     */
    private int index;
    
    /**
     * Indicates which direction was the last one for the index:
     *    0 = Up;
     *    1 = Down;
     *   -1 = No direction this time.
     */
    private int lastDirection;
    
    /**
     * Array holding key names to manipulate.
     */
    private String[] keyNames;
    
    /**
     * Constructor.
     * 
     * @param pcKeys  map of PC keys to configure.
     * @param cellKeys list of cell keys.
     * @param parent not used by this canvas.
     * @param maps not used by this canvas.
     * @param caller reference to controller.
     * @param bindingId id of the entry for mapping.
     * @param mode mode of normal or only digits and arrows.
     */
    public KeySelectCanvas(
            KeyBindings pcKeys, 
            KeyBindings cellKeys, 
            String parent, 
            String maps, 
            KeyConfigCanvas caller,
            String bindingId,
            int mode) {
        this.pcKeys = pcKeys;
        this.cellKeys = cellKeys;
        
        controller = caller;
        this.bindingId = bindingId;
        index = 0;
        lastDirection = -1;
        this.mode = mode;
        
        // Mode must be 0 or 1. Any other value leaves keyNames null, and the next line then throws
        // NullPointerException.
        if (this.mode == 0) {
            keyNames = allKeyNames;
        } else if (this.mode == 1) {
            keyNames = digitAndArrowKeyNames;
        }
        // The selection always starts at the first name of the chosen list.
        currentKey = keyNames[index];
        
        saveCommand = new javax.microedition.lcdui.Command(
            controller.getText("save"), 
            javax.microedition.lcdui.Command.OK, 1);
        
        backCommand = new javax.microedition.lcdui.Command(
            controller.getText("back"), 
            javax.microedition.lcdui.Command.BACK, 1);
        
        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
        System.out.println("asasa");
    }

    /**
     * Paints the components on the screen.
     *
     * @param g a reference to the <code>Graphics</code> 
     *      object to paint to.
     */
    public void paint(Graphics g) {
        setMediumFont(g);
        
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);
        
        final int centerY;
        // Only index 0 and 1 can go below the start by two, and only the last two indexes can go
        // past the end by two, so the catch branches below always replace these empty defaults.
        String farPreviousKey = "";
        String closePreviousKey;
        String farNextKey = "";
        String closeNextKey;
        
        centerY = getHeight() / 2;
        
        /* Neighbour keys wrap around the ends of the list. */
        try {
            // Example with the 14 digit and arrow names: at index 0 the far previous name is
            // keyNames[12] ("up") and the close previous name is keyNames[13] ("down"). At index
            // 13 the far next name is keyNames[1] ("2").
            farPreviousKey = keyNames[index - 2];
        } catch (ArrayIndexOutOfBoundsException e) {
            if (index == 0) {
                farPreviousKey = keyNames[keyNames.length - 2];
            } else if (index == 1) {
                farPreviousKey = keyNames[keyNames.length - 1];
            }
        }
        try {
            farNextKey = keyNames[index + 2];
        } catch (ArrayIndexOutOfBoundsException e) {
            if (index == keyNames.length - 1) {
                farNextKey = keyNames[1];
            } else if (index == keyNames.length - 2) {
                farNextKey = keyNames[0];
            }
        }

        try {
            closePreviousKey = keyNames[index - 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Index 0 wraps to the last name in the list.
            closePreviousKey = keyNames[keyNames.length - 1];
        }
        try {
            closeNextKey = keyNames[index + 1];
        } catch (ArrayIndexOutOfBoundsException e) {
            closeNextKey = keyNames[0];
        }

        /* Top arrow. */
        drawArrow(g, getWidth() / 2, centerY - 45, 0);

        /* Far previous key. */
        g.setColor(206, 206, 206);
        setSmallFont(g);
        g.drawString(
            translate(farPreviousKey).toUpperCase(), 
            getWidth() / 2, 
            centerY - 40, 
            Graphics.HCENTER | Graphics.TOP);

        /* Close previous key. */
        g.setColor(175, 175, 175);

        setMediumFont(g);
        g.drawString(
            translate(closePreviousKey).toUpperCase(), 
            getWidth() / 2, 
            centerY - 20, 
            Graphics.HCENTER | Graphics.TOP);

        /* Current key name. */
        g.setFont(javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_PROPORTIONAL, 
            javax.microedition.lcdui.Font.STYLE_BOLD, 
            javax.microedition.lcdui.Font.SIZE_LARGE));
        g.setColor(0, 0, 0);
        // The name is drawn in black first, then in blue one pixel up and to the left, so the
        // black copy shows as a shadow.
        g.drawString(
            translate(currentKey).toUpperCase(), 
            getWidth() / 2, 
            centerY, 
            Graphics.HCENTER | Graphics.TOP);

        g.setColor(0, 125, 212);
        g.drawString(
            translate(currentKey).toUpperCase(), 
            (getWidth() / 2) - 1, 
            centerY - 1, 
            Graphics.HCENTER | Graphics.TOP);

        /* Close next key. */
        g.setColor(175, 175, 175);
        setMediumFont(g);
        g.drawString(
            translate(closeNextKey).toUpperCase(), 
            getWidth() / 2, 
            centerY + 25, 
            Graphics.HCENTER | Graphics.TOP);
        
        /* Far next key. */
        g.setColor(206, 206, 206);
        setSmallFont(g);
        g.drawString(
            translate(farNextKey).toUpperCase(), 
            getWidth() / 2, 
            centerY + 50, 
            Graphics.HCENTER | Graphics.TOP);
        
        /* Bottom arrow. */
        drawArrow(g, getWidth() / 2, centerY + 70, 1);
    }

    /**
     * Sets the small size font for graphics <code>g</code>.
     *
     * @param g the <code>Graphics</code> object which we need to change font.
     */
    private static void setSmallFont(Graphics g) {
        g.setFont(javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_PROPORTIONAL, 
            javax.microedition.lcdui.Font.STYLE_BOLD, 
            javax.microedition.lcdui.Font.SIZE_SMALL));
    }

    /**
     * Sets the medium size font for graphics <code>g</code>.
     *
     * @param g the <code>Graphics</code> object which we need to change font.
     */
    private static void setMediumFont(Graphics g) {
        g.setFont(javax.microedition.lcdui.Font.getFont(
            javax.microedition.lcdui.Font.FACE_PROPORTIONAL, 
            javax.microedition.lcdui.Font.STYLE_BOLD, 
            javax.microedition.lcdui.Font.SIZE_MEDIUM));
    }

    /**
     * Key arrows to draw.
     *
     * @param g the <code>Graphics</code> object to draw on. 
     * @param x center x coordinate of the arrow.
     * @param y center y coordinate of the arrow.
     * @param direction zero for up arrow, one for down arrow.
     */
    private void drawArrow(Graphics g, int x, int y, int direction) {
        /* lastDirection is the index of the arrow used last time! */
        if (lastDirection == direction) {
            // The arrow for the last move stays blue only until keyReleased sets lastDirection
            // back to -1.
            g.setColor(0, 125, 212);
        } else {
            g.setColor(206, 206, 206);
        }
        
        g.drawLine(x - 10, y, x + 10, y);
        
        if (direction == 0) {
            g.drawLine(x + 10, y, x, y - 10);
            g.drawLine(x - 10, y, x, y - 10);
        } else {
            g.drawLine(x + 10, y, x, y + 10);
            g.drawLine(x - 10, y, x, y + 10);
        }
    }

    /**
     * Called when a key is pressed.
     *
     * @param keyCode the key code that was pressed.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == javax.microedition.lcdui.Canvas.KEY_NUM8 ||
            getKeyName(keyCode).toLowerCase().equals("down")) {
            
            // Down moves the index forward, and 1 matches the bottom arrow's direction in paint.
            // Example: at the last index, the index wraps to 0.
            lastDirection = 1;
            
            if (index == keyNames.length - 1) {
                index = 0;
            } else {
                ++index;
            }
        } else if (keyCode == javax.microedition.lcdui.Canvas.KEY_NUM2 ||
            getKeyName(keyCode).toLowerCase().equals("up")) {
            
            lastDirection = 0;

            if (index == 0) {
                index = keyNames.length - 1;
            } else {
                --index;
            }
        }
        
        // This runs for every key, so keys other than up and down only repaint the same selection.
        currentKey = keyNames[index];
        repaint();
    }

    /**
     * Called when a key is released.
     *
     * @param keyCode the key code that was released.
     */
    public void keyReleased(int keyCode) {
        lastDirection = -1;
        repaint();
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
    public void commandAction(javax.microedition.lcdui.Command c, 
            javax.microedition.lcdui.Displayable d) {
        System.out.println("COMMAND: " + c);
        if (c == backCommand) {
            controller.show(controller);
        } else if (c == saveCommand) {
            System.out.println("Saving...");
            // Mode 0 writes to pcKeys and mode 1 writes to cellKeys. Each is saved right after the
            // change, and the controller is shown only in these two modes.
            if (mode == 0) {
                // save key mapping pc to game
                assignFreeKeys(pcKeys, currentKey);
                // The put runs after assignFreeKeys, so any other action that held the chosen key
                // has already been moved to a free key.
                pcKeys.put(bindingId, currentKey);
                pcKeys.save();

                controller.show(controller);
            } else if (mode == 1) {
                // save key mapping game to cell
                assignFreeKeys(cellKeys, currentKey);
                cellKeys.put(bindingId, currentKey);
                cellKeys.save();

                controller.show(controller);
            }
        }
    }

    /**
     * Tries to translate a key name by bluepad.
     * 
     * @param word to translate.
     * @return translated word (long version!).
     */
    private String translate(String word) {
        String text = "";
        
        try {
            try {
                // The "_long" text is preferred, then the plain text. When that lookup also throws
                // NullPointerException, the key name itself is shown.
                text = controller.getText(word + "_long");
            } catch (NullPointerException ex) {
                // OK, there was no long version.
                text = controller.getText(word);
            }
        } catch (NullPointerException ex) {
            text = word;
        }
        
        return text;
    }
    
    /**
     * Allows switching keys to free keys in bindings if possible.
     * 
     * @param bindings map where to switch.
     * @param key to solve.
     */
    private void assignFreeKeys(KeyBindings bindings, String key) {
        // Each pass moves the action holding key to the first name in keyNames, in list order,
        // that findAction reports no action for. The loop repeats until key is no longer assigned.
        // Only names of the current mode are tried as free keys.
        while (bindings.isAssigned(key)) {
            String keyToSolve = bindings.findAction(key); 
                        
            System.out.println("KEY TO SOLVE: " + keyToSolve);
            
            // An empty result means findAction found no action, so nothing is moved in that pass.
            if (!keyToSolve.equals("")) {
                System.out.println("Trying to solve!");
                
                for (int i = 0; i < keyNames.length; ++i) {
                    String test = bindings.findAction(keyNames[i]); 
                    System.out.println("TEST: " + test);
                    if (test.equals("")) {
                        bindings.put(keyToSolve, keyNames[i]);
                        break;
                    }
                }
            }
        }
    }
    
}
