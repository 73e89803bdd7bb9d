import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The start: the title screen with its spinners and hero sheet, and the select wheel. */
public class TitleScreenTest extends GameTest {

    @Test
    public void startsOnTheTitleScreenAndUpDownMoveBetweenTheSpinners() throws Exception {
        Panel title = p.titleScreenPanel;
        assertSame(title, p.activePanel);
        assertEquals(1, title.focusIndex);
        // The label rows and the sheet are skipped, and the focus wraps both ways.
        press(DOWN);
        assertEquals(3, title.focusIndex);
        press(DOWN);
        assertEquals(1, title.focusIndex);
        press(UP);
        assertEquals(3, title.focusIndex);
    }

    @Test
    public void spinnersRemakeTheHeroOnTheSheet() throws Exception {
        assertEquals("Knight", p.heroSheet.metadata.getNameWithCount());
        press(RIGHT);
        assertEquals("Ranger", p.heroSheet.metadata.getNameWithCount());
        press(LEFT, LEFT);
        assertEquals("Mage", p.heroSheet.metadata.getNameWithCount());

        press(DOWN, RIGHT, RIGHT);
        Item hero = p.heroSheet.metadata;
        assertEquals(3, p.cLevel);
        assertEquals(3, hero.count);
        assertEquals(1, hero.rankIndex);
        assertEquals(p.makeItem(3, 2, Item.defaultType).attackDamageMax, hero.attackDamageMax);
        assertEquals("Mage", hero.getNameWithCount());
    }

    @Test
    public void wheelOpensTurnsBothWaysAndGoesBack() throws Exception {
        press(FIRE);
        Panel wheel = p.activePanel;
        assertEquals(0, wheel.type);
        // While it slides in no key counts; once it opens, the first key only skips the opening.
        frames(9);
        press(RIGHT);
        assertEquals(0, wheel.selectLoc);
        assertEquals(wheel.maxR, wheel.r);
        press(RIGHT);
        assertEquals("Map", wheel.label[wheel.selectLoc]);
        frames(8);
        press(LEFT, LEFT);
        assertEquals("Quit", wheel.label[wheel.selectLoc]);
        frames(8);
        press(RIGHT_SOFT);
        assertSame(p.titleScreenPanel, p.activePanel);
    }

    @Test
    public void quitEndsTheGame() throws Exception {
        assertSame(midlet, MIDletBridge.getMIDletContext(midlet).getMIDlet());
        openEntry(5);
        // The MIDlet is destroyed and the emulator has let it go.
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
