/*
 * A mutable integer 2D coordinate whose x and y start at 0. set(Point) copies the values, so the
 * two points stay separate objects.
 */
package jlyz.gameapi.basic;

public final class Point
{
    private int x = 0;
    private int y = 0;

    public Point()
    {
    }

    public Point(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final void set(Point p)
    {
        set(p.getX(), p.getY());
    }

    public final void set(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }
}
