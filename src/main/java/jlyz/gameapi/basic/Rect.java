/*
 * A rectangle stored as its own origin Point and Size. The constructor and set copy values in, but
 * the getters return the inner objects, so changes made through them alter this rect.
 */
package jlyz.gameapi.basic;

public final class Rect
{
    private Point origin = new Point();
    private Size size = new Size();

    public Rect()
    {
    }

    public Rect(Point origin, Size size)
    {
        this.origin.set(origin);
        this.size.set(size);
    }

    public final void set(Rect r)
    {
        origin.set(r.origin);
        size.set(r.size);
    }

    public final Point getOrigin()
    {
        return origin;
    }

    public final Size getSize()
    {
        return size;
    }
}
