/*
 * Stand-in for the Nokia UI API, which no package registry serves: a small working replacement of
 * the one call the game makes. Not Nokia's code.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics(g);
    }
}
