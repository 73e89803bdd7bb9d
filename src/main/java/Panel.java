import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Panel {

    /** Soft key flags: 0 = left soft key shown, 1 = right soft key shown. */
    private boolean[] softKeys = { false, false };

    /**
     * Height of the progress bar on type 7 panels, read once from the font height when the class
     * loads; the fill is drawn 2 px shorter so it sits inside the box outline.
     */
    private static final int STAT_HEIGHT = TextUtil.fontHeight;

    /**
     * 2 = inactive, 1 = normal state, 0 = wheel opening animation,
     * 3 = sliding in.
     */
    private byte state = 1;

    public short speed = 3; // Speed of blink animation.

    /**
     * Shared by every panel and read by the type 5 and type 7 constructors, so it must be assigned
     * before those panels are built.
     */
    public static Painter p;

    /**
     * Row texts; for the wheel, icon bar, spinner and title bar it holds one entry per choice, and
     * label[selectLoc] is what handleEvent receives on a press.
     */
    public String[] label;

    /**
     * Pixel widths of the label entries, cached by the init methods and compared with the row or
     * title width to decide whether the marquee runs.
     */
    private int[] wordWidth;

    /**
     * Set only by initList: the text drawn for unselected type 3 rows, truncated to maxWidth - 16
     * when align is 4 and otherwise the same string as label.
     */
    public String[] lowerLabel;

    /** Marquee offset of a label that is wider than its row. */
    private int marqueeX;

    /**
     * Horizontal space the type 11 bar reserves for its slots and item bar: 12 px plus 23 px per
     * item plus the item bar width.
     */
    private int iconWidth;

    private Icon[] icons;

    public int x;

    private int y;

    public int width;

    public int height;

    /**
     * Row pitch in pixels for text and lists; for type 5 it is the width of one item slot.
     */
    private int itemHeight;

    /**
     * Index of the selected entry; the wheel and types 3, 5, 11, 4 and scrollable type 1 wrap it
     * around at both ends.
     */
    public int selectLoc;

    private int itemCount;

    /**
     * Toggles between 0 and 2 every speed updates while animateCursor is set; a type 10 map hides
     * its markers and edge arrows while it is non-zero.
     */
    public int blinkOffset;

    public int blinkTimer;

    /**
     * Top-left corner after setPosition applied the anchor; paintAt translates the graphics here
     * before drawing.
     */
    public int drawX;

    public int drawY;

    /**
     * Selects layout, key handling and drawing in updateState and paintAt; init methods overwrite
     * the constructor's value, for example initMap sets 10, initDialog 9 and initList 3.
     */
    public byte type;

    /**
     * paintAt returns at once unless this is set and clears it on entry, so every change that
     * should appear on screen sets it.
     */
    private boolean redraw;

    /**
     * Set by tick when action is 1 or the parent is p.activePanel; paintAt draws the cursor only
     * while it is set and then clears it.
     */
    private boolean paint;

    public Item[] items;

    /**
     * -1 leaves out the dialog header; other values pick the speaker icon frame, and 1 and 3 also
     * draw the header sprite mirrored.
     */
    private byte headerBg = -1;

    /**
     * Index of the first visible row, that is the number of rows scrolled off the top; for type 5
     * it wraps modulo itemCount.
     */
    private int topItemHidden;

    /**
     * Rows, or type 5 slots, that fit in the panel, never more than the entry count.
     */
    private int visibleCount;

    /**
     * Pixel offset of the running scroll animation: set to plus or minus itemHeight when the
     * window moves one row and eased back to 0, with every row drawn shifted by it.
     */
    public int dScroll;

    private String[] titleLines;

    /**
     * -1 turns it off; otherwise text panels subtract 50 on each update and call textButtonPressed
     * whenever it is no longer positive.
     */
    public int actionDelay = -1;

    public boolean animateCursor = true;

    public Item metadata;

    /**
     * 0, 1 or 2; decides what textButtonPressed does, as described in openSubpanel.
     */
    public int action;

    /**
     * Holds the owning container after addChild, which isNeighbour relies on, and the panel to
     * click after openSubpanel.
     */
    public Panel parent;

    /**
     * Offset added to the first row's y in text and list panels, computed as half the space the
     * visible rows leave free.
     */
    public int leftMargin;

    public boolean scrollable;

    /**
     * Child panels of a type 12 container in addChild order; focusIndex and seek index into it.
     */
    private Vector children;

    /**
     * -1 means no child has focus; seek then returns -1 instead of wrapping past the last child.
     */
    public int focusIndex = -1;

    public boolean listSelectable;

    /**
     * On a container it blocks focus movement and gives every child input on each update.
     */
    public boolean locked;

    /**
     * Column of the top-left visible arena cell of a type 10 map; the keys move it one cell at a
     * time within the arena.
     */
    private int mapX;

    private int mapY;

    private int visibleCols;

    private int visibleRows;

    /**
     * Cells indexed [column][row]; arena.length is the column count and arena[0].length the row
     * count.
     */
    private byte[][] arena;

    /**
     * Only tested for null here: when null, map markers are not drawn.
     */
    public Vector heads;

    private int arenaColumns;

    private int arenaRows;

    /**
     * -1 turns off the six-band gradient drawn behind compact type 2 panels.
     */
    public int highlightColor = -1;

    /**
     * Inner type 1 panel built by textPanel or listPanel; it is redrawn with this panel and, when
     * scrollable, receives input before it.
     */
    public Panel contains;

    /**
     * Page of a type 12 container that is drawn; it follows the page of the focused child.
     */
    public int currentPage;

    public int pageCount;

    /**
     * Five page heights for a container, shortened by addChild so that no child straddles a page
     * boundary.
     */
    public int[] pageHeights;

    public int containerWidth;

    /**
     * -1 centres row text; 8, set by initList with align 4, left-aligns it with that inset and
     * lets long selected labels scroll.
     */
    private int textPad = -1;

    /* Select wheel */
    public short[] angle;

    /**
     * Current distance of the wheel icons from the centre; it grows toward maxR during the opening
     * animation and stays at maxR afterwards.
     */
    public int r;

    public int maxR;

    /**
     * Also serves as the x of the wheel centre in paintAt, since the panel is twice this wide.
     */
    public int outerRadius;

    /**
     * Degrees added to every angle on each opening-animation update, never more than maxInc.
     */
    public int aInc;

    public int maxInc;

    /**
     * Degrees between neighbouring wheel icons, 360 / itemCount, so 60 for six entries.
     */
    public int aStep;

    /**
     * Rotation from the selection keys in degrees; only the decreasing path wraps it below zero,
     * and paintAt reduces the sum with spinOffset modulo 360.
     */
    public int angleOffset;

    /**
     * Rotation still to animate: each key adds a full aStep and updateState halves it back toward
     * 0.
     */
    public int spinOffset;

    private int pulseTimer;

    /**
     * Advances every second update while no spin runs; drawBasicRowBox uses its low two bits for
     * colour and growth.
     */
    private int pulse;

    private boolean hasCheckBoxes;

    /**
     * One flag per row of a type 3 list, flipped by the fire key on the selected row and drawn as
     * check box frames.
     */
    public boolean[] checkBoxes;

    /**
     * Draws a frame reaching 6 px outside a text panel instead of the plain background fill.
     */
    public boolean frame;

    /**
     * Forces a single visible row centred vertically; inside a container a compact child receives
     * input even without focus.
     */
    public boolean compact;

    public boolean showMore;

    public boolean modal;

    /**
     * Only this panel draws the cursor and soft keys, and only while p.ta.mode is 2.
     */
    public static Panel focusPanel;

    /**
     * Pixels left to slide while state is 3; halved on each update, and the wheel backdrop is
     * drawn lifted by it.
     */
    public int slideOffset;

    /**
     * Row pitch of text rows: the line height plus 4 px.
     */
    public static final int yStride = TextUtil.lineHeight + 2 + 2;

    /**
     * Sets defaults for the given type; most layout happens later in an init method. Type 5 sizes
     * itself from p.inventory: the inner width 176 - 14 = 162 fits 162 / 37 = 4 slots of 162 / 4 =
     * 40 px with a 1 px margin, while two items would give two 81 px slots and no margin.
     */
    public Panel(byte type, boolean modal) {
        this.type = type;
        this.modal = modal;

        if (type == 12) { // Container Panel
            containerWidth = 169;
            animateCursor = true;
        } else if (type == 0 || type == 3) { // Selectwheel or ListPanel
            softKeys[0] = true;
            softKeys[1] = true;
        } else if (type == 5) { // Item strip with arrows
            animateCursor = false;
            listSelectable = true;
            width = 176;
            height = 44;
            items = Item.toArray(p.inventory);
            itemCount = items.length;
            int inner = width - 14;
            visibleCount = inner / 37;
            if (visibleCount > itemCount) visibleCount = itemCount;
            itemHeight = inner / visibleCount;
            leftMargin = (inner - itemHeight * visibleCount) / 2;
            showMore = true;
            state = 1;
        } else if (type == 8 || type == 7) { // Panel with item sprite
            animateCursor = false;
            if (type == 7) {
                // Type 7 adds one text line plus 5 px of height and builds the item it shows;
                // selectLoc keeps that item's type.
                height += 5 + TextUtil.fontHeight;
                metadata = p.makeItem(p.cLevel, p.cClass, Item.defaultType);
                selectLoc = metadata.type;
            }
            width = 176;
        } else if (type == 10) {
            speed = 8;
            softKeys[0] = true;
        }

        redraw = true;
    }

    /**
     * Forces a repaint of this panel and its inner panel and stops any wheel spin; a container
     * ticks every child and then clears each child's paint flag, so children do not draw the
     * cursor.
     */
    public void tick() {
        spinOffset = 0;
        redraw = true;
        if (action == 1 || parent == p.activePanel) {
            paint = true;
            p.clearAction();
        }
        if (contains != null) {
            contains.redraw = true;
        }
        if (type == 12) {
            for (int i = 0; i < children.size(); i++) {
                Panel panel = (Panel) children.elementAt(i);
                panel.tick();
                panel.paint = false;
            }
        }
    }

    /**
     * flag must be 0 or 1, the two entries of softKeys.
     */
    public void setFlag(byte flag, boolean val) {
        softKeys[flag] = val;
    }

    public void clearAction() {
        action = 0;
        softKeys[1] = false;
    }

    public void openSubpanel(Panel panel) {
        // action 2 makes textButtonPressed click the given panel, 1 clicks 1, and 0 does nothing.
        // Each of these also sets or clears the right soft key flag.
        action = 2;
        parent = panel;
        softKeys[1] = true;
    }

    public void confirmAction() {
        action = 1;
        softKeys[1] = true;
    }

    private void textButtonPressed() {
        if (action == 1) p.ta.click(1);
        else if (action == 2) p.ta.click(parent);
    }

    /**
     * The flags are copied element by element, so later toggles leave the caller's array
     * untouched; paintAt indexes the copy by row, so it needs an entry per list row.
     */
    public void setCheckBoxes(boolean[] values) {
        hasCheckBoxes = true;
        checkBoxes = new boolean[values.length];
        for (int i = 0; i < values.length; i++) {
            checkBoxes[i] = values[i];
        }
    }

    /**
     * Builds a one-line type 1 panel that replaces contains. Its width is the title bar area left
     * of the title sprite; a wider text starts its marquee at the bar's text edge, 28 plus the
     * corner pad, and drawTitleBar scrolls it.
     */
    public Panel textPanel(String s) {
        contains = new Panel((byte) 1, false);
        contains.scrollable = false;
        contains.label = new String[1];
        contains.label[0] = s;
        contains.selectLoc = 0;
        contains.width = 146 - p.titleSprite.width / 2 - p.cornerSprite.pad;
        contains.wordWidth = new int[contains.label.length];
        contains.wordWidth[0] = TextUtil.width(s);
        if (contains.wordWidth[0] > contains.width) {
            contains.marqueeX = 28 + p.cornerSprite.pad;
        }
        return contains;
    }

    /**
     * Like textPanel, but the list cycles with keys 4 and 8 in updateState; the array is kept as
     * passed, and selectLoc must be a valid index because its width is read at once.
     */
    public Panel listPanel(String[] s, int selectLoc) {
        contains = new Panel((byte) 1, false);
        contains.scrollable = true;
        contains.label = s;
        contains.itemCount = s.length;
        contains.selectLoc = selectLoc;
        contains.width = 146 - p.titleSprite.width / 2 - p.cornerSprite.pad;
        contains.wordWidth = new int[contains.label.length];
        for (int i = 0; i < contains.label.length; i++) {
            contains.wordWidth[i] = TextUtil.width(contains.label[i]);
        }
        if (contains.wordWidth[selectLoc] > contains.width) {
            contains.marqueeX = 28 + p.cornerSprite.pad;
        }
        return contains;
    }

    /**
     * Positions the child in the container's coordinates and records it; the child's width and
     * height must already be set, since setPosition subtracts them for centred or right anchors.
     * Page heights are created once: five pages of 176 px, or on the title screen 169 px for the
     * first and 119 px for the rest.
     */
    public void addChild(Panel child, int px, int py, int horz) {
        if (children == null) children = new Vector();
        if (pageHeights == null) {
            pageHeights = new int[5];
            for (int i = 0; i < 5; i++) {
                if (this == p.titleScreenPanel) {
                    pageHeights[i] = 169;
                    if (i > 0) pageHeights[i] -= 50;
                } else
                    pageHeights[i] = 176;
            }
        }
        child.setPosition(px, py, horz);
        // Find the page the child starts on and cut that page short if the child overflows it.
        int top = child.y;
        int page = 0;
        while (page < 5) {
            // Example with 176 px pages: a child at y 200 passes page 0 with top reduced to 24 and
            // lands on page 1; a child at y 170 and height 20 cuts page 0 to 170, so it and
            // anything below now fall on page 1.
            if (top >= pageHeights[page]) {
                top -= pageHeights[page];
                page++;
                continue;
            }
            if (top + child.height > pageHeights[page]) {
                pageHeights[page] = top;
                // pageCount grows only here, when a page has been cut.
                if (page + 1 > pageCount) pageCount = page + 1;
            }
            break;
        }
        // Both soft key flags are cleared on the child, so a child never draws soft keys itself.
        child.setFlag((byte) 0, false);
        child.setFlag((byte) 1, false);

        children.addElement(child);
        child.parent = this;
    }

    /**
     * Turns this panel into a type 10 map of 10 px cells inside a 16 px border. Example: 20
     * columns with maxWidth 176 give 216 > 176, so visibleCols = 160 / 10 = 16 and width 176; 12
     * rows that fit keep all 12 visible at height 136.
     */
    public void initMap(int maxWidth, int maxHeight, byte[][] arena, Vector heads) {
        this.arena = arena;
        this.heads = heads;
        speed = 8;
        softKeys[0] = false;
        animateCursor = true;
        arenaColumns = arena.length;
        arenaRows = arena[0].length;
        width = arenaColumns * 10 + 14 + 2;
        height = arenaRows * 10 + 14 + 2;
        if (width > maxWidth) {
            visibleCols = (maxWidth - 14 - 2) / 10;
            width = 10 * visibleCols + 14 + 2;
        } else {
            visibleCols = arenaColumns;
        }
        if (height > maxHeight) {
            visibleRows = (maxHeight - 14 - 2) / 10;
            height = 10 * visibleRows + 14 + 2;
        } else {
            visibleRows = arenaRows;
        }
        type = 10;
    }

    /**
     * Converts an anchor point into the top-left corner using the Graphics anchor bits. Example:
     * width 130 placed at x 88 with HCENTER gives x 23. Only HCENTER or RIGHT and VCENTER or
     * BOTTOM are tested; anything else counts as top-left.
     */
    public void setPosition(int x, int y, int anchor) {
        this.x = x;
        this.y = y;
        if ((anchor & Graphics.HCENTER) != 0) {
            this.x -= width >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            this.x -= width;
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            this.y -= height >> 1;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            this.y -= height;
        }
        drawX = this.x;
        drawY = this.y;
    }

    /**
     * Makes a full-width type 9 dialog along the bottom of the 208 px screen, four line heights
     * plus 6 px tall, with text wrapped at 159 px; layoutText decides how many rows show and
     * whether it scrolls.
     */
    public void initDialog(String text, byte headerBg) {
        this.headerBg = headerBg;
        label = p.ta.wrap(text, 159);
        int dialogHeight = TextUtil.lineHeight * 4 + 6;
        layoutText(null, label, 176, dialogHeight);
        scrollable = false;
        type = 9;
        setPosition(0, 208 - dialogHeight, 0);
    }

    /**
     * Shared by the text initialisers: resets scrolling, wraps the title and derives visibleCount
     * from the space left under it. A height of 0 or less measures against the 208 px screen, and
     * only a negative height then shrinks the panel to the title plus visible rows. It ends with
     * type 2, which callers may override.
     */
    private void layoutText(String title, String[] lines, int width, int height) {
        this.width = width;
        this.height = height;
        itemCount = lines.length;
        resetScroll();
        if (title != null) {
            titleLines = p.ta.wrap(title, width);
        }
        label = lines;
        itemHeight = yStride;
        int area;
        if (height <= 0) {
            area = 208;
        } else {
            area = height;
        }
        if (title != null) {
            area -= titleLines.length * itemHeight;
        }
        computeVisible(area, label.length, itemHeight);
        if (height < 0) {
            // Negative height: size the panel to its content.
            this.height = 0;
            if (titleLines != null) {
                this.height = titleLines.length * itemHeight;
            }
            this.height += visibleCount * itemHeight;
        } else {
            // Example: an area of 100 px with a 16 px stride fits 98 / 16 = 6 rows (96 px),
            // leaving a 2 px gap above the first row.
            leftMargin = (area - visibleCount * itemHeight) / 2;
        }
        type = 2;
        state = 1;
    }

    /**
     * computeVisible must run afterwards, since it only ever sets scrollable to true.
     */
    private void resetScroll() {
        animateCursor = false;
        selectLoc = 0;
        topItemHidden = 0;
        dScroll = 0;
        scrollable = false;
        visibleCount = 0;
    }

    /**
     * Two pixels of the area are held back. Example: area 100 with 18 px rows gives 98 / 18 = 5
     * rows; with 8 entries scrollable becomes true, with 3 entries visibleCount drops to 3.
     */
    private void computeVisible(int area, int count, int rowHeight) {
        visibleCount = (area - 2) / rowHeight;
        if (compact) {
            visibleCount = 1;
        }
        if (visibleCount > count) {
            visibleCount = count;
        } else if (visibleCount < count) {
            scrollable = true;
        }
    }

    public void initTextPanel(String title, String text, int width, int height) {
        label = p.ta.wrap(text, width);
        layoutText(title, label, width, height);
    }

    /**
     * Lays out a type 6 paragraph inside a 4 px inset, 3 px less when the continue sprite is
     * shown, then restores the full given height so the panel covers it.
     */
    public void initParagraph(String text, int height) {
        label = p.ta.wrap(text, 172);
        if (showMore) {
            height -= 3;
        }
        int inner = height - 4;
        layoutText(null, label, 174, inner);
        if (scrollable) {
            // Leave room for the scrollbar.
            label = p.ta.wrap(text, 163);
            layoutText(null, label, 163, inner);
        }
        this.height = height;
        type = 6;
    }

    /**
     * Builds the type 11 bar: one 23 px slot per icon plus the item bar on the right and the
     * selected label on the left. Example: 4 icons and a 20 px item bar reserve 12 + 92 + 20 = 124
     * px, so a 60 px label gives 184, clamped to 176.
     */
    public void initIconBar(String[] labels, Icon[] icons, int top) {
        label = labels;
        this.icons = icons;
        itemCount = label.length;
        iconWidth = 12 + itemCount * 23;
        iconWidth += p.itemBar.width;
        width = 0;
        wordWidth = new int[itemCount];
        for (int i = 0; i < itemCount; i++) {
            wordWidth[i] = TextUtil.width(label[i]);
            int w = wordWidth[i] + iconWidth;
            if (w > width) {
                width = w;
                if (width > 176) {
                    width = 176;
                }
            }
        }
        marqueeX = 11;
        setPosition(0, top, Graphics.TOP | Graphics.LEFT);
        p.needsRepaint = true;
        type = 11;
        state = 1;
    }

    /**
     * A type 4 spinner shows one label between two arrows; width fits the widest label plus 8 px
     * and both arrow pads, at least minWidth, and a negative height means one text line.
     */
    public void initSpinner(String[] labels, int minWidth, int height) {
        label = labels;
        itemCount = label.length;
        listSelectable = true;
        animateCursor = false;
        this.height = height;
        int widest = 0;
        for (int i = 0; i < label.length; i++) {
            int w = TextUtil.width(label[i]);
            if (w > widest) {
                widest = w;
            }
        }
        width = widest + 8 + p.arrowSprite.pad * 2;
        if (width < minWidth) {
            width = minWidth;
        }
        if (this.height < 0) {
            this.height = TextUtil.lineHeight;
        }
        type = 4;
        state = 1;
    }

    /**
     * Lays out a type 3 list whose rows are yStride tall plus a 2 px gap. Example: yStride 16 and
     * three labels give height 18 * 3 + 8 = 62, then (62 - 2) / 18 = 3 visible rows and a margin
     * of (62 - 54) / 2 = 4. Width is at least maxWidth; align 4 also caps it at maxWidth and
     * left-aligns text with an 8 px pad.
     */
    public void initList(String[] labels, int px, int py, int maxWidth, int maxHeight, int anchor, int align) {
        label = labels;
        itemCount = label.length;
        height = maxHeight;
        resetScroll();
        wordWidth = new int[label.length];
        lowerLabel = new String[label.length];
        int widest = 0;
        for (int i = 0; i < label.length; i++) {
            wordWidth[i] = TextUtil.width(label[i]);
            if (wordWidth[i] > widest) {
                widest = wordWidth[i];
            }
            // Only left-aligned lists truncate long labels, and only for unselected rows; the
            // selected row scrolls the full label instead.
            if (align == 4 && wordWidth[i] > maxWidth - 16) {
                lowerLabel[i] = p.ta.truncate(label[i], maxWidth - 16);
            } else {
                lowerLabel[i] = label[i];
            }
        }
        width = widest + 8;
        if (width < maxWidth) {
            width = maxWidth;
        }
        if (align == 4) {
            textPad = 8;
            marqueeX = textPad;
            if (width > maxWidth) {
                width = maxWidth;
            }
        }
        itemHeight = yStride;
        height = (itemHeight + 2) * label.length + 8;
        if (height > maxHeight) {
            height = maxHeight;
        }
        int rowHeight = itemHeight + 2;
        computeVisible(height, label.length, rowHeight);
        leftMargin = (height - visibleCount * rowHeight) / 2;
        type = 3;
        state = 1;
        setPosition(px, py, anchor);
    }

    /**
     * Out-of-range indices select row 0. A row below the window moves the window so it becomes the
     * last visible row: with 4 visible rows, index 6 gives topItemHidden 3, showing rows 3 to 6.
     */
    public void setSelected(int index) {
        if (index >= 0 && index < itemCount) {
            selectLoc = index;
        } else {
            selectLoc = 0;
        }
        if (selectLoc > visibleCount - 1) {
            topItemHidden = selectLoc - visibleCount + 1;
        }
    }

    /**
     * Sets up the six-entry wheel in state 3, which updateState turns into the opening animation.
     * Icons start aStep = 60 degrees apart at radius 0 and grow to maxR = outerRadius - 13; the
     * panel is twice outerRadius wide, 130 px at the 65 px cap, centred on 88,106.
     */
    public void initWhirler() {
        label = new String[6];
        wordWidth = new int[label.length];
        for (int ctr = 0; ctr < 6; ctr++) {
            label[ctr] = TextUtil.strings[TextUtil.indices[72 + ctr]];
            wordWidth[ctr] = TextUtil.width(label[ctr]);
        }
        itemCount = label.length;
        icons = p.wheelIcons;
        angle = new short[itemCount];
        aStep = 360 / itemCount;
        maxInc = aStep / 2;
        aInc = maxInc;
        for (int i = 0; i < itemCount; i++) {
            angle[i] = (short) (aStep * i);
        }
        // Largest radius at which neighbouring icons do not overlap.
        int limit = 26624 / TextUtil.sin(aStep / 2) + 13;
        outerRadius = 65;
        if (outerRadius > limit) {
            outerRadius = limit;
        }
        maxR = outerRadius - 13;
        r = 0;
        width = outerRadius * 2;
        height = 135;
        state = 3;
        setPosition(88, 106, Graphics.VCENTER | Graphics.HCENTER);
    }

    /**
     * Steps from focusIndex in direction dir until a child with listSelectable set is found,
     * wrapping from below 0 to the last child. Passing the last child wraps to 0 only when a child
     * had focus; with no focus it returns -1.
     */
    private int seek(int dir) {
        int index = focusIndex;
        int start = focusIndex;
        int size = children.size();
        do {
            index += dir;
            if (index < 0) {
                index = size - 1;
            } else if (index >= children.size()) {
                if (start < 0) {
                    return -1;
                }
                index = 0;
            }
        } while (!((Panel) children.elementAt(index)).listSelectable);
        return index;
    }

    /**
     * Per-frame entry with input; container children are driven through updateState directly, with
     * input only where updateState allows it.
     */
    public void update() throws Exception {
        updateState(true);
    }

    /**
     * Update panel, used for animation updates and key input.
     *
     * @param input false if this is only an animation update
     */
    private void updateState(boolean input) throws Exception {
        if (state == 2) { // Inactive panel
            return;
        }
        // A scrollable inner panel gets input on every update that reaches here, ahead of this
        // panel's own keys.
        if (contains != null && contains.scrollable) {
            contains.updateState(true);
        }
        if (state == 3) { // slide transition
            // Example: 40 halves through 20, 10, 5, 2, 1 and 0, and the next update switches to
            // state 0, the wheel opening; no keys are read while sliding.
            if (slideOffset != 0) {
                slideOffset >>= 1;
            } else {
                state = 0;
            }
            redraw = true;
            return;
        }

        if (input && state == 1) {
            boolean press = false;
            // press is set only when soft key 0 is shown and code 1024 or 16 was pressed, and both
            // highlights are then cleared; fire keeps code 16 on its own for check boxes.
            boolean fire = p.ta.wasPressed(16);
            if (softKeys[0] && (p.ta.wasPressed(1024) || fire)) {
                press = true;
                p.ta.unhighlight(1024);
                p.ta.unhighlight(16);
            }
            if (type == 0 || type == 5 || type == 3 || type == 2 || type == 6) {
                // pulse advances on every second update and pauses while the wheel spins.
                if (spinOffset == 0 && (pulseTimer++ & 1) == 0) {
                    pulse++;
                }
                redraw = true;
            }
            if (type == 12) {
                // Focus moves only when unlocked and a child already has focus; the focused
                // child's page is then found as in addChild, and a page change ticks the container
                // so every child repaints.
                if (!locked && focusIndex >= 0 && (p.ta.isKeyDown(1) || p.ta.isKeyDown(2))) {
                    ((Panel) children.elementAt(focusIndex)).redraw = true;
                    if (p.ta.wasPressed(1)) {
                        focusIndex = seek(-1);
                    }
                    if (p.ta.wasPressed(2)) {
                        focusIndex = seek(1);
                    }
                    Panel focused = (Panel) children.elementAt(focusIndex);
                    focused.redraw = true;
                    int top = focused.y;
                    int page = 0;
                    while (page < 5) {
                        if (top >= pageHeights[page]) {
                            top -= pageHeights[page];
                            page++;
                            continue;
                        }
                        if (currentPage != page) {
                            tick();
                            currentPage = page;
                        }
                        break;
                    }
                    redraw = true;
                    if (contains != null) {
                        contains.redraw = true;
                    }
                }
                // A press reports the focused child's index with an empty label and returns before
                // any child is updated.
                if (press) {
                    p.handleEvent(this, focusIndex, "", (byte) 0);
                    return;
                }
                for (int i = 0; i < children.size(); i++) {
                    Panel child = (Panel) children.elementAt(i);
                    // In a locked container, and for compact children, every child gets input;
                    // otherwise only the focused child does and the rest only animate.
                    if (!locked && !child.compact) {
                        child.updateState(i == focusIndex);
                    } else {
                        child.updateState(true);
                    }
                }
                redraw = true;
            } else if (type == 0) {
                if (state == 1) {
                    // rotation control
                    redraw = true;
                    // Each press moves the selection one entry and adds a whole aStep to
                    // spinOffset for the block below to ease out, while angleOffset takes the
                    // final rotation at once.
                    if (p.ta.wasPressed(4)) {
                        spinOffset -= aStep;
                        angleOffset += aStep;
                        selectLoc--;
                        if (selectLoc < 0) {
                            selectLoc = itemCount - 1;
                        }
                    } else if (p.ta.wasPressed(8)) {
                        spinOffset += aStep;
                        angleOffset -= aStep;
                        if (angleOffset < 0) {
                            angleOffset += 360;
                        }
                        selectLoc++;
                        if (selectLoc >= itemCount) {
                            selectLoc = 0;
                        }
                    }
                    // Easing example: spinOffset -60 goes -30, -15, -8, -4, -2, -1 and 0, since
                    // the last step -(-1) / 2 is 0. Held keys add another step only after the spin
                    // has finished.
                    if (spinOffset != 0) {
                        int step = -spinOffset / 2;
                        if (step == 0) {
                            spinOffset = 0;
                        } else {
                            spinOffset += step;
                        }
                    } else if (p.ta.isRepeat(4)) {
                        spinOffset -= aStep;
                        angleOffset += aStep;
                        selectLoc--;
                        if (selectLoc < 0) {
                            selectLoc = itemCount - 1;
                        }
                    } else if (p.ta.isRepeat(8)) {
                        spinOffset += aStep;
                        angleOffset -= aStep;
                        if (angleOffset < 0) {
                            angleOffset += 360;
                        }
                        selectLoc++;
                        if (selectLoc >= itemCount) {
                            selectLoc = 0;
                        }
                    }
                    if (press) {
                        p.handleEvent(this, selectLoc, label[selectLoc], (byte) 0);
                        return;
                    }
                }
            } else if (type != 11 && type != 4 && (type != 1 || !scrollable)) {
                if (type == 5) {
                    // Halving example: 40 goes 20, 10, 5, 3, 2, 1 and then snaps to 0.
                    if (dScroll != 0) {
                        if (Math.abs(dScroll) < 2) {
                            dScroll = 0;
                        } else {
                            dScroll -= dScroll / 2;
                        }
                        redraw = true;
                    }
                    if (press) {
                        p.handleEvent(this, selectLoc, label[selectLoc], (byte) 0);
                        return;
                    }
                    // Moving left past the first visible slot makes the selected item the new
                    // first slot and starts a scroll of -itemHeight; a selection already below
                    // topItemHidden lies in the wrapped part of the window, so itemCount is added
                    // before comparing.
                    if (p.ta.wasPressed(4)) {
                        if (selectLoc < topItemHidden) {
                            selectLoc += itemCount;
                        }
                        selectLoc--;
                        if (selectLoc < topItemHidden) {
                            if (selectLoc < 0) {
                                selectLoc += itemCount;
                            }
                            topItemHidden = selectLoc;
                            dScroll = -itemHeight;
                        }
                        selectLoc %= itemCount;
                        p.handleEvent(this, selectLoc, null, (byte) 2);
                        redraw = true;
                    } else if (p.ta.wasPressed(8)) {
                        // The window wraps around the item list. Example: 6 items, 4 visible,
                        // topItemHidden 4 shows items 4, 5, 0 and 1; moving right from 1 tests 7 +
                        // 1 = 8 against 8, scrolls to first slot 5 and selects 8 % 6 = 2.
                        if (selectLoc < topItemHidden) {
                            selectLoc += itemCount;
                        }
                        selectLoc++;
                        if (selectLoc >= topItemHidden + visibleCount) {
                            dScroll = itemHeight;
                            topItemHidden = (topItemHidden + 1) % itemCount;
                        }
                        selectLoc %= itemCount;
                        p.handleEvent(this, selectLoc, null, (byte) 3);
                        redraw = true;
                    }
                } else if (type != 2 && type != 9 && type != 3 && type != 6) {
                    // Type 10 scrolls the map one cell per key and never past the arena edges; a
                    // press reports index -1.
                    if (type == 10) {
                        if (p.ta.wasPressed(1)) {
                            if (mapY > 0) {
                                mapY--;
                                redraw = true;
                            }
                        } else if (p.ta.wasPressed(2) && mapY + visibleRows < arenaRows) {
                            mapY++;
                            redraw = true;
                        }
                        if (p.ta.wasPressed(4)) {
                            if (mapX > 0) {
                                mapX--;
                                redraw = true;
                            }
                        } else if (p.ta.wasPressed(8) && mapX + visibleCols < arenaColumns) {
                            mapX++;
                            redraw = true;
                        }
                        if (press) {
                            p.handleEvent(this, -1, null, (byte) 0);
                        }
                    }
                } else {
                    if (actionDelay != -1) {
                        if (actionDelay > 0) {
                            actionDelay -= 50;
                        } else {
                            textButtonPressed();
                        }
                    }
                    // Ease the scroll offset back to zero.
                    if (dScroll > 0) {
                        // With itemHeight 16 the step is 16 / 3 + 1 = 6, so an offset of 16 eases
                        // through 10 and 4 to 0.
                        dScroll -= itemHeight / 3 + 1;
                        if (dScroll < 0) {
                            dScroll = 0;
                        }
                        redraw = true;
                    } else if (dScroll < 0) {
                        dScroll += itemHeight / 3 + 1;
                        if (dScroll > 0) {
                            dScroll = 0;
                        }
                        redraw = true;
                    }
                    // Keys act only after the scroll animation has finished, so the window moves
                    // one row per animation.
                    if (dScroll == 0) {
                        // In a type 3 list with check boxes, the fire key alone also flips the
                        // selected row's box and reports it.
                        if (type == 3 && hasCheckBoxes && (fire || press)) {
                            checkBoxes[selectLoc] = !checkBoxes[selectLoc];
                            p.handleEvent(this, selectLoc, label[selectLoc], (byte) 0);
                        }
                        if ((type == 3 || type == 2) && press) {
                            p.handleEvent(this, selectLoc, label[selectLoc], (byte) 0);
                            return;
                        }
                        // Type 3 moves the selection and wraps from the first row to the last,
                        // showing the final page; other text types only scroll the window, and a
                        // dialog ignores this key.
                        if (type != 9 && p.ta.wasPressed(1)) {
                            if (type == 3) {
                                marqueeX = textPad;
                                selectLoc--;
                                if (selectLoc < 0) {
                                    selectLoc = itemCount - 1;
                                    topItemHidden = itemCount - visibleCount;
                                    if (type == 5) {
                                        topItemHidden = selectLoc;
                                    }
                                } else if (selectLoc < topItemHidden) {
                                    dScroll = -itemHeight;
                                    topItemHidden--;
                                }
                                p.handleEvent(this, selectLoc, null, (byte) 2);
                                redraw = true;
                                if (contains != null) {
                                    contains.redraw = true;
                                }
                            } else if (topItemHidden > 0) {
                                dScroll = -itemHeight;
                                topItemHidden--;
                                redraw = true;
                            }
                            p.ta.clearKeys();
                        }
                        // Dialogs also accept code 2048 here; once a dialog has scrolled to its
                        // end, that key reports event 0 instead of scrolling.
                        if (p.ta.wasPressed(2) || type == 9 && p.ta.wasPressed(2048)) {
                            if (type == 3) {
                                marqueeX = textPad;
                                selectLoc++;
                                if (selectLoc >= itemCount) {
                                    selectLoc = 0;
                                    topItemHidden = 0;
                                } else if (selectLoc >= topItemHidden + visibleCount) {
                                    dScroll = itemHeight;
                                    topItemHidden++;
                                }
                                p.handleEvent(this, selectLoc, null, (byte) 3);
                                redraw = true;
                                if (contains != null) {
                                    contains.redraw = true;
                                }
                            } else if (topItemHidden + visibleCount < label.length) {
                                dScroll = itemHeight;
                                topItemHidden++;
                                redraw = true;
                            } else if (type == 9) {
                                p.handleEvent(this, 0, null, (byte) 0);
                                return;
                            }
                            p.ta.clearKeys();
                        }
                    }
                }
            } else if (p.ta.wasPressed(4)) {
                if (type == 1) {
                    marqueeX = 28 + p.cornerSprite.pad;
                } else {
                    marqueeX = 11;
                }
                selectLoc--;
                if (selectLoc < 0) {
                    selectLoc = itemCount - 1;
                }
                if (type != 11) {
                    p.handleEvent(this, selectLoc, null, (byte) 2);
                }
                redraw = true;
            } else if (p.ta.wasPressed(8)) {
                if (type == 1) {
                    marqueeX = 28 + p.cornerSprite.pad;
                } else {
                    marqueeX = 11;
                }
                selectLoc++;
                if (selectLoc >= itemCount) {
                    selectLoc = 0;
                }
                if (type != 11) {
                    p.handleEvent(this, selectLoc, null, (byte) 3);
                }
                redraw = true;
            } else if (press) {
                p.handleEvent(this, selectLoc, label[selectLoc], (byte) 0);
                return;
            }
            // Soft key 1 (code 2048) runs the pending action first, then reports event 1 with the
            // selected label, or index -1 when the panel has no labels.
            if (state == 1 && softKeys[1] && p.ta.wasPressed(2048)) {
                p.ta.unhighlight(2048);
                p.ta.clearKeys();
                textButtonPressed();
                if (label != null) {
                    p.handleEvent(this, selectLoc, label[selectLoc], (byte) 1);
                } else {
                    p.handleEvent(this, -1, null, (byte) 1);
                }
                p.needsRepaint = true;
                return;
            }
        }

        // With speed 3 the offset flips on every third update; maps and type 10 panels use 8 for a
        // slower blink.
        if (animateCursor && ++blinkTimer >= speed) {
            if (blinkOffset == 0) {
                blinkOffset = 2;
            } else {
                blinkOffset = 0;
            }
            blinkTimer = 0;
            redraw = true;
        }

        // Opening example with maxR 52: r grows by 10 per update to 52 in six updates while every
        // icon turns 30 degrees; then aInc is half the gap from angle[0] to 360, between 1 and 30,
        // so angle[0] slows from 330 through 345, 352, 356, 358 and 359 to 0.
        if (state == 0) {
            if (r < maxR) {
                int step = maxR / 5;
                if (step < 1) {
                    step = 1;
                }
                r += step;
                if (r > maxR) {
                    r = maxR;
                }
            } else {
                aInc = Math.abs(360 - angle[0]) / 2;
                if (aInc < 1) {
                    aInc = 1;
                } else if (aInc > maxInc) {
                    aInc = maxInc;
                }
            }
            for (int i = 0; i < angle.length; i++) {
                angle[i] = (short) ((angle[i] + aInc) % 360);
            }
            // The end, or any key, puts every icon back at angle aStep * i at full radius and
            // enables input with state 1.
            if (p.ta.anyKeyPressed() || r >= maxR && angle[0] == 0) {
                r = maxR;
                for (int i = 0; i < angle.length; i++) {
                    angle[i] = (short) (aStep * i);
                }
                state = 1;
                p.ta.clearKeys();
            }
            redraw = true;
        }
    }

    /** Fills a rectangle with its corner pixels left out. */
    public static void fillRoundRect(Graphics g, int x, int y, int w, int h) {
        // Two overlapping rectangles, one 1 px shorter at top and bottom and one 1 px narrower at
        // each side, leave only the four corner pixels blank; at 2 px tall or less a plain
        // rectangle is drawn.
        if (h <= 2) {
            g.fillRect(x, y, w, h);
            return;
        }
        g.fillRect(x, y + 1, w, h - 2);
        g.fillRect(x + 1, y, w - 2, h);
    }

    /**
     * Draws the panel at its own position without focus highlight.
     */
    public void paint(Graphics graphics) {
        paintAt(graphics, 0, 0, false);
    }

    /**
     * offsetX and offsetY shift a container child by its page scroll; focused draws the highlight
     * behind the focused child.
     */
    private void paintAt(Graphics graphics, int offsetX, int offsetY, boolean focused) {
        if (state == 2) return;
        // Each redraw request is drawn once; panels that animate on every frame, such as marquees
        // and type 11, set redraw again while drawing.
        if (!redraw) return;
        redraw = false;
        if (p.ta.mode == 2 && focusPanel == this && paint) p.drawCursor(graphics);
        paint = false;
        graphics.setClip(0, 0, 176, 208);
        // The inner panel draws first, so this panel's own content is drawn over it.
        if (contains != null) contains.paint(graphics);

        if (type == 0) {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            // During the slide only the backdrop and wheel art are lifted by slideOffset; the
            // title and icons wait until sliding ends.
            if (state == 3) graphics.translate(0, -slideOffset);
            p.drawBackground(graphics, 0, 182, 0);
            p.wheel.draw(graphics, 88, 104, Graphics.VCENTER | Graphics.HCENTER);
            if (state == 3) graphics.translate(0, slideOffset);

            p.topBar.draw(graphics, 0, 0);
            if (label[selectLoc] != null && state != 3) {
                graphics.setColor(16763904);
                // Labels narrower than 124 px are centred on the 176 px screen; wider ones are
                // right-aligned at x 150.
                if (wordWidth[selectLoc] < 124) {
                    TextUtil.drawString(graphics, label[selectLoc], 88, 11, Graphics.TOP | Graphics.HCENTER);
                } else {
                    TextUtil.drawString(graphics, label[selectLoc], 150, 11, Graphics.TOP | Graphics.RIGHT);
                }
            }
            p.drawForeground(graphics);
        }

        int w = width, h = height;
        if (type == 3 && this == p.activePanel) {
            // The active list gets a frame 22 px wider than itself whose right edge ends at x 171
            // whatever its width.
            drawPanel(graphics, 149 - w, 5, w + 22, h + 3 + 1 + 1 + 1 + (p.panelCorner.height + 2), 0);
        }
        int translateX = drawX + offsetX, translateY = drawY + offsetY;

        if (type == 9) {
            // The dialog background is drawn twice under different clips: once clipped to the left
            // 166 px, once for the body starting 10 px lower across the full width.
            int contY = 208 - h;
            graphics.setClip(0, contY, 166, h);
            Painter.drawPanel(graphics, 0, contY, 176, h + 2, 6697762);
            graphics.setClip(0, contY + 10, 176, h - 10);
            Painter.drawPanel(graphics, 0, contY + 10 - 2, 176, h - 10 + 2, 6697762);
            graphics.setClip(0, 0, 176, 208);

            p.dialogEdge.draw(graphics, 176 - p.dialogEdge.width, contY, Graphics.TOP | Graphics.LEFT);
            // A portrait taller than the dialog's inner height is clipped to it and centred
            // vertically; a smaller one sits 3 px in from the top-left.
            if (p.dialogPortrait.height > h - 6) {
                graphics.setClip(0, contY + 3, 176, h - 6);
                p.dialogPortrait.draw(graphics, 3, 208 - (h >> 1), Graphics.VCENTER | Graphics.LEFT);
                graphics.setClip(0, 0, 176, 208);
            } else
                p.dialogPortrait.draw(graphics, 3, contY + 3);

            p.arrowSprite.draw(graphics, 0, 167, 192, Graphics.TOP | Graphics.LEFT);
            p.arrowSprite.draw(graphics, 0, 167, 199, Graphics.TOP | Graphics.LEFT);
            if (headerBg != -1) {
                int inset = 3, lift = 2;
                if (headerBg != 1 && headerBg != 3)
                    p.iconSprite.draw(graphics, 0, contY - lift, Graphics.BOTTOM | Graphics.LEFT);
                else
                    DirectUtils.getDirectGraphics(graphics).drawImage(p.iconSprite.image, 0, contY - lift,
                            Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                p.speakerIcons.draw(graphics, headerBg, inset, contY - lift - inset, Graphics.BOTTOM | Graphics.LEFT);
                p.continueSprite.draw(graphics, 122, contY - 1, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        // From here coordinates are relative to the panel's top-left until the translation is
        // undone after the switch.
        graphics.translate(translateX, translateY);

        if (focused) {
            graphics.setColor(3355460);
            // A spinner's highlight stops short of the arrows on both sides.
            if (type == 4) {
                int leftInset = p.arrowSprite.pad + 1;
                fillRoundRect(graphics, leftInset, 1, w - (leftInset << 1), h - 2);
            } else fillRoundRect(graphics, 0, 0, w, h);
        }

        if (type == 0 && state != 3) {
            // Each icon's position is TextUtil.sin and cos of its angle times r, shifted right 10
            // bits, around the centre (outerRadius, 67); angle 0 places it straight above the
            // centre at y 67 - r. The loop runs backwards, so lower indices are drawn on top.
            int total = angleOffset + spinOffset;
            for (int i = angle.length - 1; i >= 0; i--) {
                int iconAngle = (angle[i] + total) % 360;
                if (iconAngle < 0) iconAngle += 360;
                int px = outerRadius + (TextUtil.sin(iconAngle) * r >> 10);
                int py = 67 - (TextUtil.cos(iconAngle) * r >> 10);
                // The pulsing box appears only on the selected icon and only while the wheel is at
                // rest.
                if (state == 1 && i == selectLoc && spinOffset == 0)
                    drawBasicRowBox(graphics, px, py, 32, 32, true);
                if (label[i] != null && icons != null && icons[i] != null)
                    icons[i].draw(graphics, px, py, Graphics.VCENTER | Graphics.HCENTER);
            }
        }

        switch (type) {
        case 1: {
            graphics.setColor(0);
            graphics.fillRect(0, 0, 176, 208);
            p.drawBackground(graphics, 25, 157, 1);
            drawTitleBar(graphics);
            p.drawForeground(graphics);
            break;
        }
        case 2:
        case 3:
        case 6:
        case 9: {
            if (frame) {
                // The frame reaches 6 px beyond every edge, and 2 px more below when a title is
                // shown.
                int frameHeight = h + 12;
                if (titleLines != null) frameHeight += 2;
                drawPanel(graphics, -6, -6, w + 12, frameHeight, 6);
            } else if ((type == 3 || type == 2 && !compact) && this != p.activePanel) {
                graphics.setColor(1645603);
                graphics.fillRect(0, 0, w, h);
            }
            if (type == 6) {
                drawHeader(graphics, 0, h);
                if (p.wheel.height < h) {
                    p.wheel.draw(graphics, 4, h / 2 - 2, Graphics.VCENTER | Graphics.LEFT);
                }
                if (showMore) p.continueSprite.draw(graphics, 128, h - 2, Graphics.TOP | Graphics.RIGHT);
            }

            if (type == 2 && compact) {
                if (highlightColor != -1) {
                    // Six bands, each w / 6 wide, blend from highlightColor toward the background
                    // colour.
                    int tabInterval = w / 6;
                    for (int i = 0, i2 = 0; i < 6; i++, i2 += tabInterval) {
                        graphics.setColor(Painter.mixColor(highlightColor, 1645603, i, 6));
                        graphics.fillRect(i2, -4, tabInterval, h + 8);
                    }
                }
                // The child just above the focused one, or the two above it when focus is away
                // from the last four children, gets a grey bar and a corner box.
                if (isNeighbour()) {
                    graphics.setColor(3355443);
                    graphics.fillRect(1, 0, 140, h);
                    drawBasicRowBox(graphics, 71, h >> 1, 142, h + 2, false);
                }
            }

            graphics.setClip(0, 0, w, h);
            int clipTop = 0;
            int rowY = 0;
            if (titleLines != null) {
                graphics.setColor(16763904);
                for (int i = 0; i < titleLines.length; i++) {
                    TextUtil.drawString(graphics, titleLines[i], w / 2, rowY + 2, Graphics.TOP | Graphics.HCENTER);
                    rowY += itemHeight;
                }
                p.ta.drawHorizontalLine(graphics, 0, rowY - 2, w - 1, 5476102);
                clipTop = rowY;
            }
            int listTop = rowY;
            int first = topItemHidden;
            int end = topItemHidden + visibleCount;
            // Draw one extra row while a scroll animation is running.
            if (dScroll > 0) {
                first--;
                rowY -= itemHeight;
            } else if (dScroll < 0) {
                end++;
            }
            // itemY includes dScroll, so during an animation rows start up to one row away and
            // slide into place as dScroll reaches zero.
            int itemY = rowY + (dScroll + leftMargin);
            if (type == 6) clipTop += 2;
            graphics.setClip(0, clipTop, w, h - clipTop);
            int rowWidth = w;
            for (int i = first; i < end; i++) {
                int clipped = 0;
                if (itemY < listTop) {
                    clipped = listTop - itemY;
                } else if (itemY + itemHeight > h - leftMargin) {
                    clipped = itemY + itemHeight - h + leftMargin;
                }
                int textX;
                int anchor;
                int lineX;
                int lineWidth;
                // Left-aligned text uses textPad as inset and a separator of matching width;
                // centred text uses a separator inset 2 px on each side.
                if (textPad >= 0) {
                    textX = textPad;
                    anchor = Graphics.TOP | Graphics.LEFT;
                    lineX = textX;
                    lineWidth = rowWidth - textX * 2;
                } else {
                    textX = rowWidth / 2;
                    anchor = Graphics.TOP | Graphics.HCENTER;
                    lineX = 2;
                    lineWidth = rowWidth - lineX * 2;
                }
                int textY;
                if (type == 2 && compact) {
                    // A compact panel centres its single line vertically in the panel height.
                    textY = h - TextUtil.fontHeight >> 1;
                } else {
                    textY = itemY + 2;
                }
                if (type == 6) textX += 2;
                // List rows are 2 px taller than other rows; the selected row gets a filled
                // background and a corner box.
                if (type == 3) {
                    if (i == selectLoc) {
                        graphics.setColor(3355460);
                        graphics.fillRect(0, itemY, rowWidth, itemHeight);
                    }
                    if (hasCheckBoxes) {
                        lineWidth -= 9;
                        // The check box sits at the right inset and the separator is shortened by
                        // 9 px to leave room for it.
                        p.checkBoxSprite.draw(graphics, checkBoxes[i] ? 0 : 1, rowWidth - textX, itemY + (itemHeight >> 1),
                                Graphics.VCENTER | Graphics.RIGHT);
                    }
                    p.ta.drawHorizontalLine(graphics, lineX, itemY + itemHeight - 2, lineWidth, 5476102);
                    // While rows slide, the selected row draws its lowerLabel like the others; the
                    // full label and marquee return once dScroll is 0.
                    if (i == selectLoc && dScroll == 0) {
                        graphics.setColor(16763904);
                        if (textPad >= 0 && wordWidth[i] > lineWidth) {
                            // Marquee: draw the label twice and wrap around.
                            marqueeX--;
                            // Marquee example: textX 8 and a 200 px label: both copies move left 1
                            // px per paint, the second 210 px behind, and at marqueeX -202 it
                            // jumps back to 8, where the second copy stood, so the loop looks
                            // continuous.
                            TextUtil.drawString(graphics, label[i], marqueeX, textY, anchor);
                            TextUtil.drawString(graphics, label[i], marqueeX + wordWidth[i] + 10, textY, anchor);
                            if (marqueeX + wordWidth[i] + 10 <= textX) {
                                marqueeX = textX;
                            }
                        } else {
                            TextUtil.drawString(graphics, label[i], textX, textY, anchor);
                        }
                        drawBasicRowBox(graphics, rowWidth / 2, itemY + itemHeight / 2, rowWidth + 2, itemHeight + 2, false);
                    } else {
                        graphics.setColor(16763904);
                        TextUtil.drawString(graphics, lowerLabel[i], textX, textY, anchor);
                    }
                    itemY += itemHeight + 2;
                } else {
                    graphics.setColor(16763904);
                    TextUtil.drawString(graphics, label[i], textX, textY, anchor);
                    itemY += itemHeight;
                }
            }
            // An unframed, non-compact type 2 panel gets a corner box 8 px outside its edges.
            if (type == 2 && !frame && !compact) {
                drawBasicRowBox(graphics, w >> 1, h >> 1, w + 16, h + 16, false);
            }
            if (scrollable) drawScrollbar(graphics);
            break;
        }
        case 4: {
            // The label is centred in both directions; arrow frames 3 and 2 sit at the left and
            // right edges at the same height.
            int arrowY = (h - 7) / 2;
            graphics.setColor(16763904);
            TextUtil.drawString(graphics, label[selectLoc], w / 2, (h - TextUtil.fontHeight) / 2,
                    Graphics.TOP | Graphics.HCENTER);
            p.arrowSprite.draw(graphics, 3, 0, arrowY, Graphics.TOP | Graphics.LEFT);
            p.arrowSprite.draw(graphics, 2, w - 7, arrowY, Graphics.TOP | Graphics.LEFT);
            break;
        }
        case 5: {
            // The header strip ends 4 px above the bottom; slots start at x 9 plus the scroll
            // offset, one every itemHeight pixels, centred at y 18.
            drawHeader(graphics, 1, h - 1 - 3);
            p.continueSprite.draw(graphics, 139 - p.continueSprite.width, h - 1 - 3 - 1, Graphics.TOP | Graphics.LEFT);
            int centerY = 18;
            int slotX = 7 + dScroll + 2;
            int first = topItemHidden, end = topItemHidden + visibleCount;
            if (dScroll > 0) {
                first--;
                slotX -= itemHeight;
            } else if (dScroll < 0) {
                end++;
            }
            for (int i = first; i < end; i++) {
                // Slot indices wrap modulo itemCount, with negatives corrected, so with 6 items,
                // first slot 5 and 4 visible the slots show items 5, 0, 1 and 2.
                int index = i % itemCount;
                if (index < 0) index += itemCount;
                int section = slotX + itemHeight / 2;
                p.selectorSprite.draw(graphics, section, centerY, Graphics.VCENTER | Graphics.HCENTER);
                Item item = items[index];
                p.itemSprites[item.type].draw(graphics, section, centerY, Graphics.VCENTER | Graphics.HCENTER);
                if (index == selectLoc) drawBasicRowBox(graphics, section, centerY, 34, 33, false);
                slotX += itemHeight;
            }
            p.arrowSprite.draw(graphics, 3, 0, centerY, Graphics.VCENTER | Graphics.LEFT);
            p.arrowSprite.draw(graphics, 2, w - 7, centerY, Graphics.VCENTER | Graphics.LEFT);
            break;
        }
        case 7:
        case 8: {
            // Type 7 and 8 layout: a 30 px name header, for type 7 a 22 px progress row, then a 56
            // px stats block.
            graphics.setColor(1122850); // stat panel background color
            graphics.fillRect(0, 0, 176, 176);
            drawHeader(graphics, 0, 30);
            int digitPad = TextUtil.digitFont.pad;
            int y2 = 0;

            if (metadata.type == Item.defaultType) {
                p.rankSprites[metadata.rankIndex].draw(graphics, 14, 14, Graphics.VCENTER | Graphics.HCENTER);
            } else {
                p.itemSprites[metadata.type].draw(graphics, 14, 14, Graphics.VCENTER | Graphics.HCENTER);
            }
            graphics.setColor(16763904);
            String text = p.ta.truncate(metadata.getNameWithCount(), 146);
            TextUtil.drawString(graphics, text, 28, 14 - TextUtil.fontHeight / 2, Graphics.TOP | Graphics.LEFT);
            y2 += 30;

            if (type == 7) {
                drawHeader(graphics, y2, 22);
                int markerY = y2 - 2 + 12;
                int labelX = 2;
                int barY = y2 + (20 - STAT_HEIGHT) / 2;
                graphics.setColor(16763904);
                TextUtil.drawString(graphics, TextUtil.strings[79], labelX, barY, Graphics.TOP | Graphics.LEFT);
                int labelWidth = TextUtil.width(TextUtil.strings[79]);
                int barX = labelX + (labelWidth + 2);
                int barWidth = 174 - labelWidth - 2 - 13 - 2 - digitPad - 2;
                p.drawBox(graphics, barX, barY, barWidth, STAT_HEIGHT);
                graphics.setColor(5476102);
                // Example: a 100 px bar with progress 30 of 120 fills 25 px; an empty bar still
                // shows 1 px.
                int fill = barWidth * metadata.progress / metadata.maxProgress();
                if (fill <= 0) fill = 1;
                graphics.fillRect(barX + 1, barY + 1, fill, STAT_HEIGHT - 2);
                p.markerSprite.draw(graphics, 2, 174 - digitPad, markerY, Graphics.VCENTER | Graphics.RIGHT);
                TextUtil.drawNumber(graphics, String.valueOf(metadata.count), 174, markerY, Graphics.VCENTER | Graphics.RIGHT);
                y2 += 22;
            }

            drawHeader(graphics, y2, 56);
            y2++;
            for (int row = 0; row < 2; row++) {
                int boxY = y2 + 1 + 12 - 8;
                int gX = 3;
                for (int col = 0; col < 2; col++) {
                    // Three of the four grid cells are drawn: both cells of the first row and the
                    // left cell of the second, each 86 px apart.
                    if (row == 0 || col == 0) {
                        int boxX = gX + 13 + 2;
                        p.drawBox(graphics, boxX, boxY, 69, 16);
                        int dataIdx = row * 2 + col;
                        if (dataIdx == 0 || dataIdx == 1) {
                            p.markerSprite.draw(graphics, dataIdx, boxX - 2, y2 + 1, Graphics.TOP | Graphics.RIGHT);
                        }
                        // bar holds the type 7 modifier; a positive value draws arrow frame 1, a
                        // negative one frame 0, and zero draws none.
                        int bar = 0;
                        if (dataIdx == 0) { // damage range
                            if (type == 7) bar = metadata.modifiedMinDamage(null);
                            text = metadata.attackDamageMin + bar + "-" + (metadata.attackDamageMax + bar);
                        } else if (dataIdx == 1) { // accuracy
                            if (type == 7) bar = metadata.attackAccuracy();
                            text = String.valueOf(metadata.attackAccuracy + bar);
                        } else if (dataIdx == 2) {
                            p.statIcons[5].draw(graphics, boxX - 2, boxY + 8, Graphics.VCENTER | Graphics.RIGHT);
                            text = String.valueOf(TextUtil.data[98 + metadata.type]);
                        }
                        TextUtil.drawNumber(graphics, text, gX + 24 + 1, y2 + 12, Graphics.VCENTER | Graphics.LEFT);
                        if (bar > 0)
                            p.arrowSprite.draw(graphics, 1, boxX + 69 - 12 - 1, y2 + 12, Graphics.VCENTER | Graphics.RIGHT);
                        else if (bar < 0)
                            p.arrowSprite.draw(graphics, 0, boxX + 69 - 12 - 1, y2 + 12, Graphics.VCENTER | Graphics.RIGHT);
                        gX += 86;
                    }
                }
                y2 += 24;
            }
            // Stepping back 12 px centres the value on the second grid row, right-aligned at x
            // 174.
            y2 -= 12;
            String value;
            if (type == 8) {
                value = String.valueOf(TextUtil.indices[15 + metadata.type]);
                p.valueTag.draw(graphics, 1, 174 - TextUtil.width(value) - 2, y2, Graphics.VCENTER | Graphics.RIGHT);
            } else {
                value = String.valueOf(metadata.value);
            }
            TextUtil.drawString(graphics, value, 174, y2, Graphics.VCENTER | Graphics.RIGHT);
            break;
        }
        case 10: {
            graphics.setColor(1645603);
            graphics.fillRect(0, 0, w, h);
            // Cells are 10 px apart from an 8 px border and cover only the visible window starting
            // at mapX, mapY.
            int rowEnd = visibleRows + mapY;
            int colEnd = visibleCols + mapX;
            int tileY = 8;
            for (int row = mapY; row < rowEnd; row++) {
                int tileX = 8;
                for (int col = mapX; col < colEnd; col++) {
                    byte variant = p.tileVariant(col, row, arena);
                    // Tile index: a lookup in TextUtil.data with 9 drawn as 8; cells of 44 and
                    // above use 8 + shape + 2 * variant, shape being (cell - 44) % 3 with 2 folded
                    // into 1; negative cells use tile 8. Example: cell 49 gives shape 1, and
                    // variant 1 gives tile 11.
                    int tile = TextUtil.data[3 + arena[col][row]];
                    if (tile == 9) {
                        tile = 8;
                    }
                    if (arena[col][row] >= 44) {
                        int shape = (arena[col][row] - 44) % 3;
                        if (shape == 2) {
                            shape = 1;
                        }
                        tile = 8 + shape + variant * 2;
                    }
                    if (arena[col][row] < 0) {
                        tile = 8;
                    }
                    p.mapTiles[tile].draw(graphics, tileX, tileY);
                    tileX += 10;
                }
                tileY += 10;
            }
            // Markers outside the window are skipped; the others are placed with the same 10 px
            // pitch, offset by the scrolled cells and the border.
            if (heads != null && blinkOffset == 0) {
                int markerX = -mapX * 10 + 7 + 1;
                int markerY = -mapY * 10 + 7 + 1;
                int size = p.mapMarkers.size();
                for (int i = 0; i < size; i++) {
                    Item marker = (Item) p.mapMarkers.elementAt(i);
                    if (marker.tileX >= mapX && marker.tileX < colEnd && marker.tileY >= mapY && marker.tileY < rowEnd) {
                        p.mapMarkerSprite.draw(graphics, p.markerFrames[marker.faction] - 1, marker.tileX * 10 + markerX, marker.tileY * 10 + markerY, 0);
                    }
                }
            }
            // While the blink is off, markers and edge arrows are both hidden, so they blink
            // together.
            if (blinkOffset != 0) {
                break;
            }
            // An arrow shows on an edge only where more map lies beyond it.
            if (mapY > 0) {
                p.arrowSprite.draw(graphics, 1, w / 2, 0, Graphics.TOP | Graphics.HCENTER);
            }
            if (mapY + visibleRows < arenaRows) {
                p.arrowSprite.draw(graphics, 0, w / 2, h, Graphics.BOTTOM | Graphics.HCENTER);
            }
            if (mapX > 0) {
                p.arrowSprite.draw(graphics, 3, 0, h / 2, Graphics.VCENTER | Graphics.LEFT);
            }
            if (mapX + visibleCols < arenaColumns) {
                p.arrowSprite.draw(graphics, 2, w, h / 2, Graphics.VCENTER | Graphics.RIGHT);
            }
            break;
        }
        case 11: {
            // The bar height is forced odd: a 12 px line gives 17 and stays; a 13 px line gives
            // 18, cut to 17.
            int barHeight = 3 + TextUtil.lineHeight + 2;
            if (barHeight % 2 == 0) {
                barHeight--;
            }
            int barTop = 26 - barHeight;
            Painter.drawPanel(graphics, 0, barTop, w - (p.itemBar.width - 3), barHeight, 2241331);
            p.itemBar.draw(graphics, w - p.itemBar.width, barTop + barHeight - p.itemBar.height, Graphics.TOP | Graphics.LEFT);
            if (showMore) {
                p.continueSprite.draw(graphics, w - p.itemBar.width / 2, barTop + barHeight - 3, Graphics.TOP | Graphics.RIGHT);
            }
            int textY = barTop + 1 + 2;
            graphics.setColor(16763904);
            if (wordWidth[selectLoc] + iconWidth > w) {
                graphics.setClip(11, textY, w - iconWidth, yStride);
                marqueeX--;
                TextUtil.drawString(graphics, label[selectLoc], marqueeX, textY, Graphics.TOP | Graphics.LEFT);
                TextUtil.drawString(graphics, label[selectLoc], marqueeX + wordWidth[selectLoc] + 10, textY,
                        Graphics.TOP | Graphics.LEFT);
                // Same marquee loop, with 11 as the left edge. initIconBar and the key handling
                // reset marqueeX to that same 11.
                if (marqueeX + wordWidth[selectLoc] + 10 <= 11) {
                    marqueeX = 11;
                }
                graphics.setClip(0, 0, 176, 208);
            } else {
                TextUtil.drawString(graphics, label[selectLoc], 11, textY, Graphics.TOP | Graphics.LEFT);
            }
            // Slots are drawn right to left, 23 px apart, starting 23 px plus half the item bar in
            // from the right edge; frame 1 marks the selection.
            int slotX = w - 23 - p.itemBar.width / 2;
            for (int i = itemCount - 1; i >= 0; i--) {
                p.slotSprite.draw(graphics, i == selectLoc ? 1 : 0, slotX, 0, Graphics.TOP | Graphics.LEFT);
                icons[i].draw(graphics, slotX + 11, 11, Graphics.VCENTER | Graphics.HCENTER);
                slotX -= 23;
            }
            // Redraw stays set so the marquee moves on every paint.
            redraw = true;
            break;
        }
        case 12: {
            // pageTop is the sum of the pages before currentPage. Example on the title screen
            // (169, 119, ...): page 1 spans 169 to 288 and scrollY = -119, so a child at y 169 is
            // drawn at 50; children outside the current page are not drawn.
            int pageTop = 0;
            int scrollY = 0;
            int pageBottom = pageHeights[0];
            for (int i = 1; i <= currentPage; i++) {
                pageTop = pageBottom;
                pageBottom += pageHeights[i];
            }
            if (currentPage > 0) {
                scrollY = -pageTop + 50;
            }
            boolean showScrollbar = true;
            for (int i = 0; i < children.size(); i++) {
                Panel child = (Panel) children.elementAt(i);
                // Any stat child of type 7 or 8 turns off the container scrollbar.
                if (child.type == 7 || child.type == 8) {
                    showScrollbar = false;
                }
                if (child.y >= pageTop && child.y < pageBottom) {
                    child.redraw = true;
                    child.paintAt(graphics, 0, scrollY, i == focusIndex);
                }
            }
            if (showScrollbar) {
                drawScrollbar(graphics);
            }
            break;
        }
        default:
            break;
        }
        // Translation and clip are restored for the caller; the active list's corner ornament and
        // the soft keys then draw in screen coordinates.
        graphics.translate(-translateX, -translateY);
        graphics.setClip(0, 0, 176, 208);
        if (type == 3 && this == p.activePanel) {
            p.cornerOrnament.draw(graphics, 176, 0, Graphics.TOP | Graphics.RIGHT);
        }
        if (p.ta.mode == 2 && focusPanel == this && state == 1) {
            if (softKeys[0]) p.drawSoftKey(graphics, 1024, 0, modal);
            if (softKeys[1]) p.drawSoftKey(graphics, 2048, 1, modal);
        }
    }

    /**
     * Draws a filled box with an outline 3 px inside. Example with a 12 px corner and inset 0:
     * pass one fills all but the bottom 12 px, pass two fills the bottom strip right of x2 + 12,
     * and the corner sprite fills the square left free; inset moves the sprite outward and grows
     * that square.
     */
    private void drawPanel(Graphics graphics, int x2, int y2, int w, int h, int inset) {
        int corner = p.panelCorner.width;
        int cut = inset * 2;
        // Two passes leave the bottom-left corner free for the corner sprite.
        for (int pass = 0; pass < 2; pass++) {
            if (pass == 0) {
                graphics.setClip(x2, y2, w, h - corner + cut);
            } else {
                graphics.setClip(x2 + corner - cut, y2 + h - corner, w - corner + cut, corner);
            }
            graphics.setColor(1122850);
            graphics.fillRect(x2, y2, w, h);
            graphics.setColor(8947865);
            graphics.drawRect(x2 + 3, y2 + 3, w - 6 - 1, h - 6 - 1);
        }
        graphics.setClip(x2, y2 + h - corner + cut, corner - cut, corner - cut);
        p.panelCorner.draw(graphics, x2 - inset, y2 + h + inset - p.panelCorner.height, Graphics.TOP | Graphics.LEFT);
        // Modal panels that are not active also get an ornament below their bottom-right corner,
        // but only when it fits in half the height left on a 176 px area.
        if (modal && this != p.activePanel && p.cornerOrnament.height < (176 - h) / 2) {
            graphics.setClip(x2, y2, w, h + p.cornerOrnament.height);
            p.cornerOrnament.draw(graphics, x2 + w, y2 + h, Graphics.TOP | Graphics.RIGHT);
        }
    }

    /**
     * Example: with focus 5 among 12 children, children 3 and 4 count; with focus 9, among the
     * last four, only child 8 does.
     */
    private boolean isNeighbour() {
        int index = parent.children.indexOf(this);
        int focus = parent.focusIndex;
        if (focus >= parent.children.size() - 4)
            return index == focus - 1;
        return index < focus && focus <= index + 2;
    }

    /**
     * Draws in screen coordinates by undoing the current translation and restoring it at the end.
     * The thumb moves along 65 px: a type 3 list of 5 rows at row 2 puts it at 65 * 2 / 4 = 32.
     * The two shared list panels follow p.listPanel's selection; type 6 uses a vertical bar at x
     * 167 beside the panel, the rest a horizontal bar at y 35.
     */
    private void drawScrollbar(Graphics graphics) {
        int px = graphics.getTranslateX();
        int py = graphics.getTranslateY();
        graphics.translate(-px, -py);
        graphics.setClip(0, 0, 176, 208);
        int trackHeight = 1;
        int thumb;
        if (this != p.listPanelA && this != p.listPanelB) {
            if (type == 3)
                thumb = 65 * selectLoc / (itemCount - 1);
            else if (type == 2)
                thumb = 65 * topItemHidden / (itemCount - visibleCount);
            else if (type == 6) {
                trackHeight = height - 24;
                thumb = (trackHeight - 7) * topItemHidden / (itemCount - visibleCount);
            } else
                thumb = 65 * focusIndex / children.size();
        } else {
            thumb = 65 * p.listPanel.selectLoc / (p.listPanel.itemCount - 1);
        }
        if (type == 6) {
            int barX = 167;
            p.arrowSprite.draw(graphics, 1, barX, y + 2 + 2, Graphics.TOP | Graphics.LEFT);
            p.arrowSprite.draw(graphics, 0, barX, y + height - 2 - 2 - 7, Graphics.TOP | Graphics.LEFT);
            int trackY = y + 2 + 2 + 7 + 1;
            graphics.setColor(8620702);
            graphics.fillRect(barX + 3, trackY, 1, trackHeight);
            p.arrowSprite.draw(graphics, 5, barX, trackY + thumb, Graphics.TOP | Graphics.LEFT);
        } else {
            graphics.setColor(1645603);
            graphics.fillRect(44, 35, 88, 7);
            p.arrowSprite.draw(graphics, 1, 44, 35, Graphics.TOP | Graphics.LEFT);
            p.arrowSprite.draw(graphics, 0, 125, 35, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(8620702);
            graphics.fillRect(52, 38, 72, trackHeight);
            p.arrowSprite.draw(graphics, 4, 52 + thumb, 35, Graphics.TOP | Graphics.LEFT);
        }
        graphics.translate(px, py);
    }

    /**
     * The rectangle is centred on x2, y2; each pass clips to a 14 px square around one corner, so
     * only corner brackets appear. When pulsing it grows by 0, 2, 4 or 6 px with the low two bits
     * of pulse, which also set the colour, and the caller's clip is put back at the end.
     */
    private void drawBasicRowBox(Graphics graphics, int x2, int y2, int width2, int height2, boolean pulsing) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipWidth = graphics.getClipWidth();
        int clipHeight = graphics.getClipHeight();

        graphics.setColor(Painter.mixColor(8620702, 1645603, pulse & 3, 3));
        // Only the four corners of the rectangle are drawn.
        for (int c = 0; c < 4; c++) {
            int w2 = width2;
            int h2 = height2;
            if (pulsing) {
                w2 += (pulse & 3) << 1;
                h2 += (pulse & 3) << 1;
            }

            int x3 = x2 - (w2 >> 1);
            int y3 = y2 - (h2 >> 1);
            if (c == 1 || c == 2) x3 += w2;
            if (c == 2 || c == 3) y3 += h2;

            graphics.setClip(x3 - 7, y3 - 7, 14, 14);
            graphics.drawRect(x2 - (w2 >> 1), y2 - (h2 >> 1), w2 - 1, h2 - 1);
        }

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Fills a 176 px wide strip of height h from top, with two differently coloured lines along
     * its bottom edge.
     */
    private void drawHeader(Graphics graphics, int top, int h) {
        graphics.setColor(1122850);
        graphics.fillRect(0, top, 176, h);
        p.ta.drawHorizontalLine(graphics, 0, top + h - 2, 176, 8947865);
        p.ta.drawHorizontalLine(graphics, 0, top + h - 1, 176, 4473941);
    }

    /**
     * A label wider than width scrolls inside a clip starting at 28 plus the corner pad and keeps
     * redraw set so it moves on every paint; a shorter label is centred at x 101.
     */
    private void drawTitleBar(Graphics g) {
        g.setColor(1645603);
        g.fillRect(28, 1, 146, 18);
        g.setColor(8620702);
        g.drawRect(28, 1, 145, 17);
        p.cornerSprite.draw(g, 1, 28, 19, Graphics.BOTTOM | Graphics.LEFT);
        p.cornerSprite.draw(g, 0, 174, 1, Graphics.TOP | Graphics.RIGHT);
        g.setColor(5397351);
        g.fillRect(58, 19, 88, 1);
        g.setColor(16763904);
        if (wordWidth[selectLoc] > width) {
            int drawLeft = 28 + p.cornerSprite.pad;
            g.setClip(drawLeft, 5, width, yStride);
            marqueeX--;
            TextUtil.drawString(g, label[selectLoc], marqueeX, 5, Graphics.TOP | Graphics.LEFT);
            TextUtil.drawString(g, label[selectLoc], marqueeX + wordWidth[selectLoc] + 10, 5, Graphics.TOP | Graphics.LEFT);
            if (marqueeX + wordWidth[selectLoc] + 10 <= drawLeft) {
                marqueeX = drawLeft;
            }
            redraw = true;
            g.setClip(0, 0, 176, 208);
        } else {
            TextUtil.drawString(g, label[selectLoc], 101, 5, Graphics.TOP | Graphics.HCENTER);
        }
        p.titleSprite.draw(g, 176, 20, Graphics.BOTTOM | Graphics.RIGHT);
        p.cornerOrnament.draw(g, 176, 20, Graphics.TOP | Graphics.RIGHT);
        // Arrows on the right appear only for a title that cycles through a list.
        if (scrollable) {
            int arrowX = 170;
            p.arrowSprite.draw(g, 2, arrowX, 3, Graphics.TOP | Graphics.RIGHT);
            int leftX = arrowX - p.arrowSprite.pad;
            p.arrowSprite.draw(g, 3, leftX, 3, Graphics.TOP | Graphics.RIGHT);
        }
    }
}
