package keys;

/**
 * Maps key names to Linux input key codes (linux/input.h).
 */
public final class KernelKeyTable
{
    private static final String[] names = {
	"esc", "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
	"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "enter",
	"a", "s", "d", "f", "g", "h", "j", "k", "l",
	"z", "x", "c", "v", "b", "n", "m", "space",
	"f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12",
	"up", "left", "right", "down", "voldown", "volup"
    };

    private static final int[] codes = {
	1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11,
	16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 28,
	30, 31, 32, 33, 34, 35, 36, 37, 38,
	44, 45, 46, 47, 48, 49, 50, 57,
	59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 87, 88,
	103, 105, 106, 108, 114, 115
    };

    /**
     * Returns the kernel code of a key name, or 0 (KEY_RESERVED) for a name it doesn't know.
     */
    public int getCode(String name)
    {
	for (int i = 0; i < names.length; ++i) {
	    if (names[i].equals(name)) {
		return codes[i];
	    }
	}
	return 0;
    }
}
