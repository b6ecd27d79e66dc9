/*
 * Holds only a drawable resource id, fixed at construction; the constructor ignores its second
 * argument.
 */
package unnamed;

/** One icon of the change icon screen's grid. Every caller passes null as the second argument. */
public class IconItem {
    private final int iconResource;

    public IconItem(int iconResource, Object unused) {
        this.iconResource = iconResource;
    }

    public int getIconResource() {
        return iconResource;
    }
}
