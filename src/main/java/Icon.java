import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One sprite image. Animation or state frames stand side by side, each pad px wide.
 */
public class Icon {

    public Image image;

    /** Size of the whole image. */
    public int width;

    public int height;

    /** Width of one frame. */
    public int pad;

    public Icon(String name, int frames) throws IOException {
        image = Image.createImage(name);
        width = image.getWidth();
        height = image.getHeight();
        pad = width / frames;
    }

    public void draw(Graphics g, int x, int y) {
        draw(g, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void draw(Graphics g, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    public void draw(Graphics g, int frame, int x, int y, int anchor) {
        g.drawRegion(image, frame * pad, 0, pad, height, Sprite.TRANS_NONE, x, y, anchor);
    }
}
