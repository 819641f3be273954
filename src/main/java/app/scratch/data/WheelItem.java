/*
 * Plain holder pairing a tag and count with an int pixel array, width and height.
 */
package app.scratch.data;

public class WheelItem {
    public String tag;
    public int[] pixels;
    public int width;
    public int height;
    public int count;
}
