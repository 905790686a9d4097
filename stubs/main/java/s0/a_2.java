/*
 * Stand-in for Google Mobile Vision's Size (not served): a width and a height in pixels.
 */
package s0;

public class a_2 {
    private final int width;
    private final int height;

    public a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int a() {
        return height;
    }

    public int b() {
        return width;
    }
}
