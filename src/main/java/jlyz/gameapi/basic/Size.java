/*
 * A mutable integer width and height that both start at 0. set copies another Size's values by
 * reading its fields directly.
 */
package jlyz.gameapi.basic;

public final class Size
{
    private int width = 0;
    private int height = 0;

    public Size()
    {
    }

    public Size(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void set(Size s)
    {
        this.width = s.width;
        this.height = s.height;
    }
}
