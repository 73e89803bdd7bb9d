/*
 * Drives each wheel entry from a fresh title screen with GameTest's press and frames helpers, then
 * checks the Painter's state and pixels of its off-screen buffer. Every test starts with
 * openEntry, which turns the wheel to the entry and selects it. Pixel checks only see what the
 * last frame painted.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The wheel's entries, each reached from the start and used as a player would. */
public class ScreensTest extends GameTest {

    @Test
    public void itemStripPutsTheSelectedItemInTheSheetAndWraps() throws Exception {
        openEntry(0);
        Item[] items = Item.toArray(p.inventory);
        // The strip's first item is expected to be the very object stored first in the inventory.
        assertSame(items[0], p.itemSheet.metadata);
        press(RIGHT);
        assertSame(items[1], p.itemSheet.metadata);
        // From items[1], two lefts pass items[0] and should wrap to the last item; the next right
        // wraps back to the first.
        press(LEFT, LEFT);
        assertSame(items[items.length - 1], p.itemSheet.metadata);
        press(RIGHT);
        assertSame(items[0], p.itemSheet.metadata);
        press(RIGHT_SOFT);
        // The right soft key is event 1, which closes the items screen and leaves the wheel, type
        // 0, on top.
        assertEquals(0, p.activePanel.type);
    }

    /** Pixels at the middle of the 16 tiles in the screen row y. */
    private int[] tileRow(int y) {
        int[] row = new int[16];
        for (int i = 0; i < 16; i++) {
            // One sample per shown tile column, 10 px apart: x is 13, 23, up to 163.
            row[i] = pixel(13 + 10 * i, y);
        }
        return row;
    }

    @Test
    public void mapScrollsByATileAndStopsAtItsEdge() throws Exception {
        openEntry(1);
        int[] first = tileRow(13);
        int[] second = tileRow(23);
        press(RIGHT);
        int[] shifted = tileRow(13);
        for (int i = 0; i < 15; i++) {
            // After one step right, each sampled tile should show what its right-hand neighbour
            // showed before.
            assertEquals(first[i + 1], shifted[i]);
        }
        press(LEFT, DOWN);
        // Left undoes the column step and down moves one row, so screen row 13 should now show
        // what row 23 showed.
        assertArrayEquals(second, tileRow(13));
        // 20 columns, 16 shown: four steps right reach the edge.
        press(UP, RIGHT, RIGHT, RIGHT, RIGHT);
        int[] edge = tileRow(13);
        press(RIGHT);
        assertArrayEquals(edge, tileRow(13));
    }

    @Test
    public void factionMessageCountsItsMarkersAndClosesBothWays() throws Exception {
        openEntry(1);
        Panel map = p.activePanel;
        press(RIGHT_SOFT);
        assertEquals(11, p.activePanel.type);
        press(RIGHT, FIRE);
        Panel message = p.activePanel;
        assertEquals("Markers on the map: 2", message.label[0]);
        // actionDelay is 3000 ms, and at 50 ms a frame that is 60 frames, so the message should
        // last through 59 frames and be gone after two more.
        frames(59);
        assertSame(message, p.activePanel);
        frames(2);
        assertSame(map, p.activePanel);

        press(RIGHT_SOFT, LEFT, FIRE);
        assertEquals("Markers on the map: 3", p.activePanel.label[0]);
        press(RIGHT_SOFT);
        assertSame(map, p.activePanel);

        // The bar's own back leaves the map.
        press(RIGHT_SOFT, RIGHT_SOFT);
        // The first right soft key opens the bar; on the bar, type 11, back closes it and then the
        // map.
        assertEquals(0, p.activePanel.type);
    }

    @Test
    public void optionsStoreTheirSettingsAndTheGameFollowsThem() throws Exception {
        openEntry(2);
        // A stale selection past the end falls back to the first row, which stays on screen.
        p.activePanel.setSelected(5);
        frames(1);
        int softKeyBox = pixel(2, 200);
        // Fire toggles the first row and, after down, the second; with settings[1] off,
        // handleEvent sets ta.mode to 0.
        press(FIRE, DOWN, FIRE);
        assertEquals(0, p.ta.mode);
        assertTrue(softKeyBox != pixel(2, 200));
        press(RIGHT_SOFT);
        assertEquals(0, p.activePanel.type);
        press(FIRE);
        // The reopened list should take both unticked boxes from settings.
        assertTrue(!p.activePanel.checkBoxes[0] && !p.activePanel.checkBoxes[1]);
        press(UP, LEFT_SOFT);
        assertEquals(2, p.ta.mode);
        // Five rights from Options, entry 2, reach Map, entry 1, of six entries. With markers off,
        // the map gets null markers, so heads should stay null.
        press(RIGHT_SOFT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
        assertEquals(10, p.activePanel.type);
        assertNull(p.activePanel.heads);
    }

    @Test
    public void helpTitleBarCyclesTheTopicsBothWays() throws Exception {
        openEntry(3);
        assertTrue(TextUtil.strings[39].startsWith(p.listPanelA.label[0]));
        press(RIGHT);
        assertTrue(TextUtil.strings[40].startsWith(p.listPanelA.label[0]));
        press(LEFT, LEFT);
        // Two lefts from topic 1 go to 0 and then wrap to 2.
        assertEquals(2, p.listPanel.selectLoc);
        assertTrue(TextUtil.strings[41].startsWith(p.listPanelA.label[0]));
        press(RIGHT);
        assertTrue(TextUtil.strings[39].startsWith(p.listPanelA.label[0]));
    }

    @Test
    public void storyTalkRunsLineByLineWithItsSpeakersBackToTheWheel() throws Exception {
        openEntry(4);
        Panel paragraph = p.activePanel;
        assertEquals(6, paragraph.type);
        press(RIGHT_SOFT);
        // The talk starts at string 50 and runs until the first null string, as case 9 of
        // handleEvent does.
        for (int line = 50; TextUtil.strings[line] != null; line++) {
            Panel dialog = p.activePanel;
            assertEquals(9, dialog.type);
            assertTrue(TextUtil.strings[line].startsWith(dialog.label[0]));
            frames(1);
            assertEquals(colour(p.speakerIcons, TextUtil.indices[line]), pixel(8, 140));
            // Down or the right soft key pages a long line; on its last page it finishes it.
            while (p.activePanel == dialog) {
                // The keys alternate by line so both ways of paging are tested.
                press(line % 2 == 0 ? DOWN : RIGHT_SOFT);
                frames(3);
            }
        }
        // After the last line, handleEvent closes the dialog and then the paragraph, leaving the
        // wheel.
        assertEquals(0, p.activePanel.type);
    }
}
