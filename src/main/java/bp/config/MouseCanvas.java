/*
 * Turns keypad and arrow presses into short text commands sent over a KernelConnection, and draws
 * a mouse picture with four arrows that show the current move or click. Each key handler sets
 * pressedKey or buttonState, sends a command, then calls repaint, so paint shows the state left by
 * the last key event. Digit keys 1 to 9 other than 5 send compass moves, while 5 and 0 send left
 * and right clicks. Releasing any key other than 5 or 0 sends "released". The two KeyBindings
 * profiles are used only by the key-configuration screen and when saving on exit; the handlers
 * here react to fixed keys.
 */
package bp.config;

import bp.BluePad;
import bp.KernelConnection;
import input.InputListener;
import keys.KeyBindings;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MouseCanvas extends Canvas implements InputListener, CommandListener {
    /**
     * Control names handed to the key-configuration screen, in the same order as the entries of
     * both default binding strings.
     */
    private static final String[] CONTROL_NAMES = new String[]{"fullscreen", "next", "previous", "close"};
    private Image mouseImage;
    private BluePad pad;
    private Image presentationMouseImage;
    private KeyBindings presentationProfile;
    private KeyBindings presentationCellProfile;
    private KeyConfigCanvas configScreen;
    private Command backCommand;
    private Command configCommand;
    private KernelConnection sender;
    /**
     * Selects which 69-pixel-tall strip of mouseImage is drawn: 0 when idle, 1 after key 5 (left
     * click), 2 after key 0 (right click).
     */
    private int buttonState;
    /**
     * Encodes the lit arrows as one or two digits, each a drawButton direction (1 up, 2 down, 3
     * left, 4 right); 13 lights up and left, and 0 lights none.
     */
    private int pressedKey;

    public MouseCanvas(BluePad pad, KernelConnection sender) {
        this.pad = pad;
        this.presentationProfile =
                new KeyBindings("presentation", "fullscreen:f5 next:right previous:left close:esc");
        this.presentationCellProfile =
                new KeyBindings("presentation_cell", "fullscreen:1 next:right previous:left close:0");
        this.buttonState = 0;
        this.pressedKey = 0;

        try {
            this.mouseImage = Image.createImage("/images/mouseMain.png");
            this.presentationMouseImage = Image.createImage("/images/presentation_mouse.png");
        } catch (Exception e) {
        }

        this.backCommand = new Command(this.pad.getText("back"), Command.BACK, 1);
        this.configCommand = new Command(this.pad.getText("conf_keys_short"), this.pad.getText("conf_keys_long"), Command.ITEM, 1);
        this.addCommand(this.backCommand);
        this.addCommand(this.configCommand);
        this.setCommandListener(this);
        this.sender = sender;

        // A null sender raises NullPointerException here, which is caught and logged so that
        // construction still completes.
        try {
            sender.send("mouseattack");
        } catch (NullPointerException e) {
            System.out.println("Exception when sending key");
            return;
        }

    }

    public final void paint(Graphics g) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());
        g.drawImage(this.presentationMouseImage, this.getWidth() / 2 - this.presentationMouseImage.getWidth() / 2, 0,
                Graphics.LEFT | Graphics.TOP);
        int mouseX = this.getWidth() / 2 - this.mouseImage.getWidth() / 2;
        g.setColor(0, 0, 0);
        // The source y is 69 * buttonState, so a buttonState of 2 copies image rows 138 to 206
        // into the vertical centre of the canvas.
        g.drawRegion(this.mouseImage, 0, 69 * this.buttonState, this.mouseImage.getWidth(), 69, Sprite.TRANS_NONE, mouseX + 3,
                this.getHeight() / 2, Graphics.LEFT | Graphics.TOP);
        // The arrows sit 20 pixels above, 80 below, and 45 to the left and right of the centre,
        // around the mouse picture drawn at height / 2.
        this.drawButton(g, this.getWidth() / 2, this.getHeight() / 2 - 20, 1);
        this.drawButton(g, this.getWidth() / 2, this.getHeight() / 2 + 80, 2);
        this.drawButton(g, this.getWidth() / 2 - 45, this.getHeight() / 2 + 30, 3);
        this.drawButton(g, this.getWidth() / 2 + 45, this.getHeight() / 2 + 30, 4);
    }

    private void drawButton(Graphics graphics, int centerX, int centerY, int dir) {
        System.out.println("S> " + this.pressedKey + "?" + this.pressedKey / 10 + "" + this.pressedKey % 10);
        // A pressedKey of 42 lights direction 4 (42 / 10) and direction 2 (42 % 10), that is right
        // and down; a single-digit code such as 4 matches through itself and its remainder, since
        // 4 / 10 is 0.
        if (dir == this.pressedKey || dir == this.pressedKey / 10 || dir == this.pressedKey % 10) {
            graphics.setColor(0, 125, 212);
        } else {
            graphics.setColor(206, 206, 206);
        }

        // Each arrow is a triangle outline: a 20-pixel base through the centre, then two sides
        // meeting at a tip 10 pixels out in the arrow's direction.
        if (dir == 1 || dir == 2) {
            graphics.drawLine(centerX - 10, centerY, centerX + 10, centerY);
        } else {
            graphics.drawLine(centerX, centerY - 10, centerX, centerY + 10);
        }

        if (dir == 1) {
            graphics.drawLine(centerX + 10, centerY, centerX, centerY - 10);
            graphics.drawLine(centerX - 10, centerY, centerX, centerY - 10);
        } else if (dir == 2) {
            graphics.drawLine(centerX + 10, centerY, centerX, centerY + 10);
            graphics.drawLine(centerX - 10, centerY, centerX, centerY + 10);
        } else if (dir == 3) {
            graphics.drawLine(centerX - 10, centerY, centerX, centerY + 10);
            graphics.drawLine(centerX - 10, centerY, centerX, centerY - 10);
        } else if (dir == 4) {
            graphics.drawLine(centerX + 10, centerY, centerX, centerY + 10);
            graphics.drawLine(centerX + 10, centerY, centerX, centerY - 10);
        }

    }

    /**
     * Held digit keys resend the same move as keyPressed, so movement continues while a key
     * repeats; 5, 0 and the arrow keys are not handled here.
     */
    public final void keyRepeated(int keyCode) {
        try {
            String key = normalizeKey(this.getKeyName(keyCode));
            System.out.println("Pressed: " + key);
            if (key.equals("1")) {
                this.pressedKey = 13;
                this.sender.send("nw");
            } else if (key.equals("2")) {
                this.pressedKey = 1;
                this.sender.send("n");
            } else if (key.equals("3")) {
                this.pressedKey = 14;
                this.sender.send("ne");
            } else if (key.equals("4")) {
                this.pressedKey = 3;
                this.sender.send("w");
            } else if (key.equals("7")) {
                this.pressedKey = 32;
                this.sender.send("sw");
            } else if (key.equals("8")) {
                this.pressedKey = 2;
                this.sender.send("s");
            } else if (key.equals("9")) {
                this.pressedKey = 42;
                this.sender.send("se");
            } else if (key.equals("6")) {
                this.pressedKey = 4;
                this.sender.send("e");
            }
        } catch (NullPointerException e) {
            System.out.println("Exception when sending key.");
        }

        this.repaint();
    }

    /**
     * Clears both indicators on any release; releasing 5 or 0 sends nothing, while every other
     * key, mapped or not, sends "released".
     */
    public final void keyReleased(int keyCode) {
        this.pressedKey = 0;
        this.buttonState = 0;

        try {
            if (!normalizeKey(this.getKeyName(keyCode)).equals("5") &&
                    !normalizeKey(this.getKeyName(keyCode)).equals("0")) {
                this.sender.send("released");
            }
        } catch (NullPointerException e) {
            System.out.println("Exception when sending key.");
        }

        this.repaint();
    }

    /**
     * Arrow keys are tested before digits; a key that matches no branch sends nothing but still
     * resets buttonState and repaints. A NullPointerException, for example from a null sender, is
     * ignored without logging.
     */
    public final void keyPressed(int keyCode) {
        this.buttonState = 0;

        try {
            String key;
            // A negative key code whose game action is RIGHT, -4 and the name "right" are treated
            // as right. The arrow branches send moves without setting pressedKey, so they light no
            // arrow.
            if (!(keyCode < 0 && this.getGameAction(keyCode) == RIGHT) && keyCode != -4 && !this.getKeyName(keyCode).toLowerCase().equals("right")) {
                if ((keyCode < 0 && this.getGameAction(keyCode) == LEFT) || keyCode == -3 || this.getKeyName(keyCode).toLowerCase().equals("left")) {
                    this.sender.send("w");
                } else if ((keyCode < 0 && this.getGameAction(keyCode) == UP) || keyCode == -1 || this.getKeyName(keyCode).toLowerCase().equals("up")) {
                    this.sender.send("n");
                } else if ((keyCode < 0 && this.getGameAction(keyCode) == DOWN) || keyCode == -2 || this.getKeyName(keyCode).toLowerCase().equals("down")) {
                    this.sender.send("s");
                } else {
                    // Digits follow the keypad layout: corner keys send diagonals and set
                    // two-digit pressedKey codes that light both arrows, so 7 sets 32 for left and
                    // down.
                    key = normalizeKey(this.getKeyName(keyCode));
                    System.out.println("Pressed: " + key);
                    if (key.equals("1")) {
                        this.pressedKey = 13;
                        this.sender.send("nw");
                    } else if (key.equals("2")) {
                        this.pressedKey = 1;
                        this.sender.send("n");
                    } else if (key.equals("3")) {
                        this.pressedKey = 14;
                        this.sender.send("ne");
                    } else if (key.equals("4")) {
                        this.pressedKey = 3;
                        this.sender.send("w");
                    } else if (key.equals("7")) {
                        this.pressedKey = 32;
                        this.sender.send("sw");
                    } else if (key.equals("8")) {
                        this.pressedKey = 2;
                        this.sender.send("s");
                    } else if (key.equals("9")) {
                        this.pressedKey = 42;
                        this.sender.send("se");
                    } else if (key.equals("6")) {
                        this.pressedKey = 4;
                        this.sender.send("e");
                    } else if (key.equals("5")) {
                        System.out.println("Click!");
                        this.buttonState = 1;
                        this.sender.send("lb");
                    } else if (key.equals("0")) {
                        System.out.println("RightClick!");
                        this.buttonState = 2;
                        this.sender.send("rb");
                    }
                }
            } else {
                this.sender.send("e");
            }
        } catch (NullPointerException e) {
        }

        this.repaint();
    }

    // Reduces a key name to its first digit, unless it names a soft key
    private static String normalizeKey(String key) {
        // Names beginning with SOFT, in any letter case, are returned whole, so a soft-key name
        // that contains a digit is not reduced to that digit.
        if (key.toUpperCase().startsWith("SOFT")) {
            return key;
        } else {
            // Scans left to right and returns the first character that parses as a digit, so "Num
            // 7" becomes "7"; a name with no digit comes back unchanged.
            for (int i = 0; i < key.length(); ++i) {
                try {
                    int currentDigit = Integer.parseInt("" + key.charAt(i));
                    return "" + currentDigit;
                } catch (NumberFormatException e) {
                }
            }

            return key;
        }
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == this.backCommand) {
            // Reloads the cell profile and writes it back before switching the pad to screen 3.
            this.presentationCellProfile.load();
            this.presentationCellProfile.save();
            this.pad.showScreen(3);
        } else if (c == this.configCommand) {
            // A new configuration screen is built on each selection and is given both profiles,
            // their default strings (the same ones the constructor uses), the control names and
            // this canvas.
            this.configScreen = new KeyConfigCanvas(this.presentationProfile, this.presentationCellProfile,
                    "/images/presentation_logo.png", "fullscreen:f5 next:right previous:left close:esc",
                    "fullscreen:1 next:right previous:left close:0", this.pad, CONTROL_NAMES, this);
            this.pad.show(this.configScreen);
        }

    }
}
