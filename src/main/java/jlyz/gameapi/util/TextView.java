/*
 * Draws text cut into fixed lines of charsPerLine characters over a background image, clipped to
 * bounds. The constructor copies the offsets and bounds into objects this view owns. setText must
 * be called before draw, because paintText reads text, charsPerLine and lineCount. draw saves the
 * caller's clip, clips to bounds and paints the background, calls the overridable paintText, then
 * restores the clip.
 */
package jlyz.gameapi.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;

public class TextView
{
    protected String text;
    protected Sprite background;
    protected Font font;
    protected Rect bounds;
    protected Point textOffset;
    protected Point imageOffset;
    protected int textLength;
    protected int charsPerLine;
    protected int lineCount;

    public TextView(Sprite background, Point textOffset, Font font,
        Point bgOffset, Rect bounds)
    {
        this.background = background;
        imageOffset = new Point();
        this.bounds = new Rect();
        this.textOffset = new Point();

        imageOffset.set(bgOffset);
        this.bounds.set(bounds);
        this.textOffset.set(textOffset);
        // A null font leaves the field null, and paintText then uses the font the Graphics already
        // has.
        if (font != null)
        {
            this.font = font;
        }
    }

    public void setText(String text, int charsPerLine)
    {
        this.text = text;
        textLength = text.length();
        this.charsPerLine = charsPerLine;
        // Ceiling division, so charsPerLine must be above zero. 25 characters at 10 per line give
        // 1+24/10 = 3 lines. Empty text gives 1+(-1)/10 = 1, because the division truncates toward
        // zero.
        lineCount = 1 + (textLength - 1) / this.charsPerLine;
    }

    public final void clipAndDrawBackground(Graphics g)
    {
        g.setClip(bounds.getOrigin().getX(),
            bounds.getOrigin().getY(),
            bounds.getSize().getWidth(),
            bounds.getSize().getHeight());

        // The image is moved up and left by imageOffset, so its point at imageOffset lands on the
        // bounds origin. The clip set above hides the rest of the image.
        g.drawImage(background.getImage(),
            bounds.getOrigin().getX() -imageOffset.getX(),
            bounds.getOrigin().getY() -imageOffset.getY(),
            Graphics.TOP | Graphics.LEFT);
    }

    public final void draw(Graphics g)
    {
        // The clip is saved here so draw leaves the Graphics clip as it found it.
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        clipAndDrawBackground(g);
        paintText(g);

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    protected void paintText(Graphics g)
    {
        int i = 0;
        int lineh = 0;
        int x = 0;
        int y = 0;

        if (font != null)
        {
            g.setFont(font);
        }
        lineh = g.getFont().getHeight();
        // Full lines are drawn in the loop. The last line is drawn after it with an open-ended
        // substring, because it may be shorter. For 25 characters at 10 per line, the loop draws
        // 0-9 and 10-19, then 20-24 is drawn after.
        for (i = 0; i < lineCount-1; i++)
        {
            x = bounds.getOrigin().getX() +textOffset.getX();
            y = bounds.getOrigin().getY() +textOffset.getY() +i*lineh;
            g.drawString(text.substring(i*charsPerLine, (i+1)*charsPerLine),
                x, y, Graphics.TOP | Graphics.LEFT);
        }
        x = bounds.getOrigin().getX() +textOffset.getX();
        y = bounds.getOrigin().getY() +textOffset.getY() +i*lineh;
        g.drawString(text.substring(i*charsPerLine),
            x, y, Graphics.TOP | Graphics.LEFT);
    }

}
