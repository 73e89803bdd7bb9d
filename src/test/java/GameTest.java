import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the game once in the headless emulator, as the README's start does in the window, then
 * stops its frame thread: each test gets a new Painter on the title screen and drives it with key
 * presses and frames, as a player would.
 */
public abstract class GameTest {

    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static Main midlet;

    Painter p;

    @BeforeClass
    public static void boot() throws Exception {
        if (midlet == null) {
            org.microemu.app.Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system",
                    "--resizableDevice", "176", "208", "Main" });
            midlet = Panel.p.midlet;
            Panel.p.stop();
            Panel.p.thread.join();
        }
    }

    @Before
    public void newGame() throws Exception {
        p = new Painter(midlet);
        p.frame();
    }

    /** Each key pressed for one frame and released. */
    void press(int... keys) throws Exception {
        for (int key : keys) {
            p.keyPressed(key);
            p.frame();
            p.keyReleased(key);
        }
    }

    void frames(int n) throws Exception {
        for (int i = 0; i < n; i++) {
            p.frame();
        }
    }

    /** Opens the wheel from the title screen and turns it to entry, left from Items. */
    void openEntry(int entry) throws Exception {
        press(FIRE);
        frames(30);
        for (int i = 0; i < entry; i++) {
            press(RIGHT);
            frames(8);
        }
        press(FIRE);
        frames(1);
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        p.buffer.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xffffff;
    }

    static int colour(Icon icon, int frame) {
        int[] rgb = new int[1];
        icon.image.getRGB(rgb, 0, 1, frame * icon.pad, 0, 1, 1);
        return rgb[0] & 0xffffff;
    }
}
