import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text drawing, the digit font, sine and cosine, and the game's tables, read from /text.txt. Each
 * line there is "s N text" for strings[N], or "i N v v ..." and "d N v v ..." for indices and
 * data from slot N on. Other lines are comments.
 */
public class TextUtil {

    public static final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    public static final int fontHeight = font.getHeight();

    public static final int lineHeight = fontHeight;

    public static String[] strings = new String[128];

    public static int[] indices = new int[128];

    public static int[] data = new int[128];

    /** Frames 0 to 9 are the digits, 10 is the minus sign. */
    public static Icon digitFont;

    static {
        try {
            digitFont = new Icon("/digits.png", 11);
            String[] lines = lines("/text.txt");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                int space = line.indexOf(' ', 2);
                if (space < 0 || line.charAt(1) != ' ' || "sid".indexOf(line.charAt(0)) < 0) {
                    continue;
                }
                int slot = Integer.parseInt(line.substring(2, space));
                if (line.charAt(0) == 's') {
                    strings[slot] = line.substring(space + 1);
                } else {
                    parseInts(line, space, line.charAt(0) == 'i' ? indices : data, slot);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /** The lines of a UTF-8 text resource. */
    public static String[] lines(String name) throws IOException {
        InputStreamReader reader = new InputStreamReader(TextUtil.class.getResourceAsStream(name), "UTF-8");
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int c;
        do {
            c = reader.read();
            if (c == '\n' || c == -1 && line.length() > 0) {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        } while (c != -1);
        reader.close();
        String[] out = new String[lines.size()];
        lines.copyInto(out);
        return out;
    }

    /** Reads the numbers of line after index from into values from slot on. */
    public static void parseInts(String line, int from, int[] values, int slot) {
        while (from < line.length()) {
            int end = line.indexOf(' ', from + 1);
            if (end < 0) {
                end = line.length();
            }
            String number = line.substring(from, end).trim();
            if (number.length() > 0) {
                values[slot++] = Integer.parseInt(number);
            }
            from = end;
        }
    }

    public static int width(String s) {
        return font.stringWidth(s);
    }

    /** Graphics.drawString that also takes VCENTER (2), which centres the line on y. */
    public static void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= fontHeight / 2;
            anchor = anchor & ~Graphics.VCENTER | Graphics.TOP;
        }
        g.setFont(font);
        g.drawString(s, x, y, anchor);
    }

    /** Draws digits and minus signs with digitFont, one pad wide each. */
    public static void drawNumber(Graphics g, String digits, int x, int y, int anchor) {
        int w = digits.length() * digitFont.pad;
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= w / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= w;
        }
        anchor = anchor & (Graphics.TOP | Graphics.BOTTOM | Graphics.VCENTER) | Graphics.LEFT;
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            digitFont.draw(g, c == '-' ? 10 : c - '0', x, y, anchor);
            x += digitFont.pad;
        }
    }

    /** Sine of deg degrees times 1024, rounded: sin(30) is 512. */
    public static int sin(int deg) {
        return (int) Math.floor(Math.sin(Math.toRadians(deg)) * 1024 + 0.5);
    }

    public static int cos(int deg) {
        return sin(deg + 90);
    }
}
