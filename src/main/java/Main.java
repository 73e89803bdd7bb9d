import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: shows the one Painter full screen and runs its frames. */
public class Main extends MIDlet {

    private Painter painter;

    protected void startApp() {
        if (painter == null) {
            try {
                // The Painter sets Panel.p before it makes the first panels.
                painter = new Painter(this);
            } catch (IOException e) {
                throw new RuntimeException(e.toString());
            }
        }
        Display.getDisplay(this).setCurrent(painter);
        painter.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        painter.stop();
    }

    /** The wheel's Quit entry. */
    void quit() {
        destroyApp(true);
        notifyDestroyed();
    }
}
