import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Key input as bits: 1 up, 2 down, 4 left, 8 right, 16 fire, 1024 left soft key, 2048 right soft
 * key. The canvas reports presses; each frame sees the presses made since the frame before. Also
 * the text helpers the panels share.
 */
public class TouchArea {

    /** 2 while soft keys and the cursor are drawn, 0 when the Options turn them off. */
    public int mode = 2;

    /** Soft keys drawn pressed, until the panel acting on them unhighlights them. */
    public int highlight;

    private int down;

    private int pending;

    private int pressed;

    /** Frames the held keys have been down. */
    private int held;

    synchronized void press(int key) {
        down |= key;
        pending |= key;
        highlight |= key & 3072;
        held = 0;
    }

    synchronized void release(int key) {
        down &= ~key;
        highlight &= ~key;
    }

    synchronized void nextFrame() {
        pressed = pending;
        pending = 0;
        held = down == 0 ? 0 : held + 1;
    }

    public boolean wasPressed(int key) {
        return (pressed & key) != 0;
    }

    public boolean isKeyDown(int key) {
        return (down & key) != 0;
    }

    /** True once a key has been held for six frames. */
    public boolean isRepeat(int key) {
        return isKeyDown(key) && held > 5;
    }

    public boolean anyKeyPressed() {
        return pressed != 0;
    }

    public synchronized void clearKeys() {
        pressed = 0;
        pending = 0;
        held = 0;
    }

    public void unhighlight(int key) {
        highlight &= ~key;
    }

    /** Opens panel over the acting one. */
    public void click(Panel panel) {
        Panel.p.activePanel.actionDelay = -1;
        Panel.p.show(panel);
    }

    /** 1 confirms a message: the top panel closes. */
    public void click(int n) {
        Panel.p.activePanel.actionDelay = -1;
        if (n == 1) {
            Panel.p.close();
        }
    }

    /** Lines of text no wider than width, broken at spaces. A longer word stands alone. */
    public String[] wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (start < text.length()) {
            int end = -1;
            int from = start;
            while (true) {
                int space = text.indexOf(' ', from);
                int stop = space < 0 ? text.length() : space;
                if (end >= 0 && TextUtil.width(text.substring(start, stop)) > width) {
                    break;
                }
                end = stop;
                if (space < 0) {
                    break;
                }
                from = space + 1;
            }
            lines.addElement(text.substring(start, end));
            start = end + 1;
        }
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /** s cut short, with "..", so that it fits width. */
    public String truncate(String s, int width) {
        int n = s.length();
        if (TextUtil.width(s) <= width) {
            return s;
        }
        while (n > 0 && TextUtil.width(s.substring(0, n) + "..") > width) {
            n--;
        }
        return s.substring(0, n) + "..";
    }

    public void drawHorizontalLine(Graphics g, int x, int y, int w, int colour) {
        g.setColor(colour);
        g.fillRect(x, y, w, 1);
    }
}
