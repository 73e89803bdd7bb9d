import java.util.Vector;

/**
 * An item of the inventory, the hero (type 9), or a marker on the map. Painter.makeItem fills it
 * from the TextUtil tables.
 */
public class Item {

    /** The hero: its sheet shows the rank sprite and the class name. */
    public static final int defaultType = 9;

    public String name;

    public int type;

    /** How many of the item, or the hero's level. */
    public int count;

    /** Price of the whole stack, or the hero's worth. */
    public int value;

    /** Experience towards the next level. */
    public int progress;

    public int rankIndex;

    public int attackDamageMin;

    public int attackDamageMax;

    public int attackAccuracy;

    /* Map markers */
    public int tileX;

    public int tileY;

    public int faction;

    public String getNameWithCount() {
        if (count > 1 && type != defaultType) {
            return name + " x" + count;
        }
        return name;
    }

    /** Experience a level takes, 100 at level 1. Never 0. */
    public int maxProgress() {
        return 50 * (count + 1);
    }

    /** Signed damage bonus of the rank. other is the opposing item; the sheet passes null. */
    public int modifiedMinDamage(Item other) {
        return TextUtil.data[88 + rankIndex];
    }

    /** Signed accuracy bonus of the rank. */
    public int attackAccuracy() {
        return TextUtil.data[91 + rankIndex];
    }

    public static Item[] toArray(Vector v) {
        Item[] items = new Item[v.size()];
        v.copyInto(items);
        return items;
    }
}
