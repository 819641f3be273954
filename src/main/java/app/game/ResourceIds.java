/*
 * Holds two fixed int arrays of resource ids, attrIds and themeIds, built once in the static
 * initializer and shared as public fields.
 */
package app.game;

public final class ResourceIds {
    public static final int[] attrIds;
    public static final int[] themeIds;

    static {
        attrIds = new int[]{2130969186, 2130969187, 2130969188, 2130969189, 2130969190, 2130969191, 2130969192};
        themeIds = new int[]{2130969277, 2130969278, 2130969279, 2130969496};
    }
}
