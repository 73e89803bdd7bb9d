import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The canvas that runs the panels. Every 50 ms it updates the active panel and paints the visible
 * panels, back to front, into an off-screen image that paint() copies. It also holds the sprites,
 * the game data, and what each screen does with the events of its panels.
 */
public class Painter extends Canvas implements Runnable {

    public TouchArea ta = new TouchArea();

    /** The top panel, the one that gets key input. */
    public Panel activePanel;

    public Panel titleScreenPanel;

    /** The Help screen's cycling title bar, and the text panel under it. */
    public Panel listPanel;

    public Panel listPanelA;

    /** A second panel that would follow listPanel. No screen has one. */
    public Panel listPanelB;

    /** Clears the image and ticks every visible panel before the next paint. */
    public boolean needsRepaint;

    public Vector inventory = new Vector();

    public int cLevel = 1;

    public int cClass;

    /** Items with tileX, tileY and faction: one on each settlement of the map. */
    public Vector mapMarkers = new Vector();

    /** Frame + 1 of mapMarkerSprite for each faction. */
    public int[] markerFrames = { 1, 2, 3 };

    public Icon arrowSprite, cornerSprite, titleSprite, cornerOrnament, panelCorner, topBar, wheel;

    public Icon dialogEdge, dialogPortrait, iconSprite, speakerIcons, continueSprite, itemBar;

    public Icon slotSprite, checkBoxSprite, selectorSprite, markerSprite, valueTag, mapMarkerSprite;

    public Icon[] wheelIcons, itemSprites, rankSprites, statIcons, mapTiles, factionIcons;

    /** The map, [column][row], 20 columns. */
    private byte[][] arena;

    /** Options: map markers shown, soft keys shown. */
    private boolean[] settings = { true, true };

    private final Vector visible = new Vector();

    final Image buffer = Image.createImage(176, 208);

    private final Graphics screen = buffer.getGraphics();

    final Main midlet;

    Thread thread;

    private volatile boolean running;

    private Panel classSpinner;

    Panel heroSheet, itemSheet;

    /** String number of the talk line being shown. */
    private int talkLine;

    public Painter(Main midlet) throws IOException {
        this.midlet = midlet;
        Panel.p = this;
        setFullScreenMode(true);
        arrowSprite = new Icon("/arrow.png", 6);
        cornerSprite = new Icon("/corner.png", 2);
        titleSprite = new Icon("/title.png", 1);
        cornerOrnament = new Icon("/ornament.png", 1);
        panelCorner = new Icon("/panelcorner.png", 1);
        topBar = new Icon("/topbar.png", 1);
        wheel = new Icon("/wheel.png", 1);
        dialogEdge = new Icon("/edge.png", 1);
        dialogPortrait = new Icon("/portrait.png", 1);
        iconSprite = new Icon("/header.png", 1);
        speakerIcons = new Icon("/speakers.png", 4);
        continueSprite = new Icon("/continue.png", 1);
        itemBar = new Icon("/itembar.png", 1);
        slotSprite = new Icon("/slot.png", 2);
        checkBoxSprite = new Icon("/checkbox.png", 2);
        selectorSprite = new Icon("/selector.png", 1);
        markerSprite = new Icon("/marker.png", 3);
        valueTag = new Icon("/value.png", 2);
        mapMarkerSprite = new Icon("/mapmarker.png", 3);
        wheelIcons = icons("/wheel", 6);
        itemSprites = icons("/item", 10);
        rankSprites = icons("/rank", 3);
        statIcons = icons("/stat", 6);
        mapTiles = icons("/tile", 12);
        factionIcons = icons("/faction", 3);

        // Inventory: pairs of type and count.
        for (int i = 30; i < 44; i += 2) {
            Item item = makeItem(1, 0, TextUtil.indices[i]);
            item.count = TextUtil.indices[i + 1];
            inventory.addElement(item);
        }
        String[] rows = TextUtil.lines("/map.txt");
        arena = new byte[20][rows.length];
        int[] row = new int[20];
        for (int y = 0; y < rows.length; y++) {
            TextUtil.parseInts(rows[y], 0, row, 0);
            for (int x = 0; x < 20; x++) {
                arena[x][y] = (byte) row[x];
                // Codes from 44 on are settlements, three shapes for each faction.
                if (row[x] >= 44) {
                    Item marker = new Item();
                    marker.tileX = x;
                    marker.tileY = y;
                    marker.faction = (row[x] - 44) / 3;
                    mapMarkers.addElement(marker);
                }
            }
        }
        showTitleScreen();
    }

    private static Icon[] icons(String name, int n) throws IOException {
        Icon[] icons = new Icon[n];
        for (int i = 0; i < n; i++) {
            icons[i] = new Icon(name + i + ".png", 1);
        }
        return icons;
    }

    /** An item of type at level, for class cls. Type 9, the hero, takes its name from the class. */
    public Item makeItem(int level, int cls, int type) {
        Item item = new Item();
        item.type = type;
        item.count = level;
        item.rankIndex = (level - 1) / 2;
        item.attackDamageMin = TextUtil.data[50 + type] + TextUtil.data[80 + cls] * level;
        item.attackDamageMax = TextUtil.data[60 + type] + TextUtil.data[80 + cls] * level;
        item.attackAccuracy = TextUtil.data[70 + type] + TextUtil.data[84 + cls];
        item.progress = 40 * level;
        item.value = TextUtil.indices[15 + type] * level;
        item.name = TextUtil.strings[type == Item.defaultType ? 10 + cls : 16 + type];
        return item;
    }

    private static String[] strings(int first, int n) {
        String[] s = new String[n];
        for (int i = 0; i < n; i++) {
            s[i] = TextUtil.strings[first + i];
        }
        return s;
    }

    private void showTitleScreen() {
        titleScreenPanel = new Panel((byte) 12, false);
        titleScreenPanel.textPanel(TextUtil.strings[6]);
        String[] levels = new String[5];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = String.valueOf(i + 1);
        }
        // Each label row sits over its spinner. The rows' colour bands reach 4 px above them.
        titleScreenPanel.addChild(labelRow(TextUtil.strings[7]), 17, 22, Graphics.TOP | Graphics.LEFT);
        classSpinner = spinner(strings(10, 3));
        titleScreenPanel.addChild(classSpinner, 88, 37, Graphics.TOP | Graphics.HCENTER);
        titleScreenPanel.addChild(labelRow(TextUtil.strings[8]), 17, 58, Graphics.TOP | Graphics.LEFT);
        titleScreenPanel.addChild(spinner(levels), 88, 73, Graphics.TOP | Graphics.HCENTER);
        heroSheet = new Panel((byte) 7, false);
        titleScreenPanel.addChild(heroSheet, 0, 92, Graphics.TOP | Graphics.LEFT);
        titleScreenPanel.focusIndex = 1;
        titleScreenPanel.setFlag((byte) 0, true);
        show(titleScreenPanel);
    }

    private Panel labelRow(String text) {
        Panel row = new Panel((byte) 2, false);
        row.compact = true;
        row.highlightColor = 5476102;
        row.initTextPanel(null, text, 142, TextUtil.fontHeight + 2);
        return row;
    }

    private Panel spinner(String[] labels) {
        Panel spinner = new Panel((byte) 4, false);
        spinner.initSpinner(labels, 100, Panel.yStride);
        return spinner;
    }

    /**
     * Puts panel on top and gives it the keys. The repaint ticks it with the panels under it, so
     * no soft key of the panel below is left on the screen.
     */
    public void show(Panel panel) {
        visible.addElement(panel);
        activePanel = panel;
        Panel.focusPanel = panel;
        needsRepaint = true;
    }

    /** Closes the top panel. */
    public void close() {
        visible.removeElementAt(visible.size() - 1);
        activePanel = (Panel) visible.lastElement();
        Panel.focusPanel = activePanel;
        needsRepaint = true;
    }

    /** Event 0 select, 1 right soft key, 2 previous, 3 next. */
    public void handleEvent(Panel panel, int index, String label, byte event) {
        if (event == 1) {
            // Back. The faction bar leaves the map with it.
            if (panel == activePanel) {
                close();
                if (panel.type == 11) {
                    close();
                }
            }
            return;
        }
        switch (panel.type) {
        case 12: // title screen
            Panel wheelPanel = new Panel((byte) 0, false);
            wheelPanel.initWhirler();
            wheelPanel.slideOffset = 128;
            show(wheelPanel);
            break;
        case 0:
            openEntry(index, label);
            break;
        case 4:
            if (panel == classSpinner) {
                cClass = index;
            } else {
                cLevel = index + 1;
            }
            heroSheet.metadata = makeItem(cLevel, cClass, Item.defaultType);
            break;
        case 5:
            itemSheet.metadata = panel.items[index];
            break;
        case 11:
            close();
            showFactionMessage(index, label);
            break;
        case 3:
            if (event == 0) {
                settings[index] = panel.checkBoxes[index];
                ta.mode = settings[1] ? 2 : 0;
                needsRepaint = true;
            }
            break;
        case 1: // the Help topics
            layHelp(index);
            break;
        case 9:
            close();
            if (TextUtil.strings[++talkLine] != null) {
                show(dialog(talkLine));
            } else {
                close();
            }
            break;
        default:
            break;
        }
    }

    /** Opens the wheel's entry: Items, Map, Options, Help, Story, Quit. */
    private void openEntry(int index, String label) {
        if (index == 0) {
            Panel items = new Panel((byte) 12, false);
            items.textPanel(label);
            Panel strip = new Panel((byte) 5, false);
            items.addChild(strip, 0, 24, Graphics.TOP | Graphics.LEFT);
            itemSheet = new Panel((byte) 8, false);
            itemSheet.metadata = strip.items[0];
            items.addChild(itemSheet, 0, 70, Graphics.TOP | Graphics.LEFT);
            items.focusIndex = 0;
            items.setFlag((byte) 1, true);
            show(items);
        } else if (index == 1) {
            Panel map = new Panel((byte) 10, false);
            map.initMap(176, 186, arena, settings[0] ? mapMarkers : null);
            Panel bar = new Panel((byte) 11, false);
            bar.initIconBar(strings(26, 3), factionIcons, 160);
            bar.setFlag((byte) 0, true);
            bar.setFlag((byte) 1, true);
            map.openSubpanel(bar);
            show(map);
        } else if (index == 2) {
            Panel list = new Panel((byte) 3, false);
            list.initList(strings(31, 2), 160, 10, 90, 120, Graphics.TOP | Graphics.RIGHT, 4);
            list.textPanel(label);
            list.setCheckBoxes(settings);
            show(list);
        } else if (index == 3) {
            listPanelA = new Panel((byte) 2, false);
            listPanelA.frame = true;
            listPanel = listPanelA.listPanel(strings(36, 3), 0);
            layHelp(0);
            listPanelA.setFlag((byte) 1, true);
            show(listPanelA);
        } else if (index == 4) {
            Panel paragraph = new Panel((byte) 6, false);
            paragraph.showMore = true;
            paragraph.initParagraph(TextUtil.strings[42], 186);
            talkLine = 50;
            paragraph.openSubpanel(dialog(talkLine));
            show(paragraph);
        } else {
            midlet.quit();
        }
    }

    private void showFactionMessage(int faction, String name) {
        int count = 0;
        for (int i = 0; i < mapMarkers.size(); i++) {
            if (((Item) mapMarkers.elementAt(i)).faction == faction) {
                count++;
            }
        }
        Panel message = new Panel((byte) 2, true);
        message.frame = true;
        message.initTextPanel(name, TextUtil.strings[29] + " " + count, 120, -1);
        message.setPosition(88, 93, Graphics.HCENTER | Graphics.VCENTER);
        message.confirmAction();
        message.actionDelay = 3000;
        show(message);
    }

    private void layHelp(int topic) {
        listPanelA.initTextPanel(listPanel.label[topic], TextUtil.strings[39 + topic], 148, 124);
        listPanelA.setPosition(14, 54, Graphics.TOP | Graphics.LEFT);
    }

    /** One line of the talk, with its speaker. */
    private Panel dialog(int line) {
        Panel dialog = new Panel((byte) 9, true);
        dialog.initDialog(TextUtil.strings[line], (byte) TextUtil.indices[line]);
        return dialog;
    }

    void start() {
        if (!running) {
            running = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    void stop() {
        running = false;
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            try {
                frame();
            } catch (Exception e) {
                e.printStackTrace();
            }
            long rest = 50 - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** One frame: the keys since the last, the active panel's update, then the paint. */
    void frame() throws Exception {
        ta.nextFrame();
        activePanel.update();
        if (needsRepaint) {
            needsRepaint = false;
            screen.setColor(0);
            screen.fillRect(0, 0, 176, 208);
            for (int i = 0; i < visible.size(); i++) {
                ((Panel) visible.elementAt(i)).tick();
            }
        }
        for (int i = 0; i < visible.size(); i++) {
            ((Panel) visible.elementAt(i)).paint(screen);
        }
        repaint();
    }

    protected void paint(Graphics g) {
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    protected void keyPressed(int keyCode) {
        ta.press(keyBit(keyCode));
    }

    protected void keyReleased(int keyCode) {
        ta.release(keyBit(keyCode));
    }

    private int keyBit(int keyCode) {
        if (keyCode == -6) {
            return 1024;
        }
        if (keyCode == -7) {
            return 2048;
        }
        switch (getGameAction(keyCode)) {
        case UP:
            return 1;
        case DOWN:
            return 2;
        case LEFT:
            return 4;
        case RIGHT:
            return 8;
        case FIRE:
            return 16;
        default:
            return 0;
        }
    }

    /** Forgets pending key presses, so the key that showed a panel does not act on it. */
    public void clearAction() {
        ta.clearKeys();
    }

    /** kind 0 is the wheel's, 1 the title bar screens'. */
    public void drawBackground(Graphics g, int top, int height, int kind) {
        g.setColor(kind == 0 ? 1706032 : 1058840);
        g.fillRect(0, top, 176, height);
    }

    /** The soft key strip at the bottom. */
    public void drawForeground(Graphics g) {
        g.setColor(2232610);
        g.fillRect(0, 190, 176, 18);
        ta.drawHorizontalLine(g, 0, 190, 176, 8947865);
    }

    public void drawBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(1645603);
        g.fillRect(x, y, w, h);
        g.setColor(8947865);
        g.drawRect(x, y, w - 1, h - 1);
    }

    /** A marker left of the focus panel. */
    public void drawCursor(Graphics g) {
        g.setColor(16763904);
        g.fillRect(Panel.focusPanel.drawX - 11, Panel.focusPanel.drawY, 4, 4);
    }

    /** Soft key index 0 bottom left, 1 bottom right: Select, and Back or, when modal, OK. */
    public void drawSoftKey(Graphics g, int key, int index, boolean modal) {
        String s = TextUtil.strings[33 + index + (modal ? index : 0)];
        int w = TextUtil.width(s) + 8;
        int x = index == 0 ? 0 : 176 - w;
        g.setColor((ta.highlight & key) != 0 ? 5476102 : 1645603);
        g.fillRect(x, 192, w, 16);
        g.setColor(16763904);
        TextUtil.drawString(g, s, x + 4, 200, Graphics.LEFT | Graphics.VCENTER);
    }

    public static void drawPanel(Graphics g, int x, int y, int w, int h, int colour) {
        g.setColor(colour);
        g.fillRect(x, y, w, h);
        g.setColor(8947865);
        g.drawRect(x + 1, y + 1, w - 3, h - 3);
    }

    /** Per channel, step of steps from from to to. */
    public static int mixColor(int from, int to, int step, int steps) {
        int colour = 0;
        for (int shift = 0; shift < 24; shift += 8) {
            int a = from >> shift & 255;
            int b = to >> shift & 255;
            colour |= a + (b - a) * step / steps << shift;
        }
        return colour;
    }

    /** 1 where the cell left of this one is the same, so joined settlements take the other tile. */
    public byte tileVariant(int col, int row, byte[][] arena) {
        return (byte) (col > 0 && arena[col - 1][row] == arena[col][row] ? 1 : 0);
    }
}
