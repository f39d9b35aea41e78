/*
 * Shows the text one page at a time. setText and setMargins compute pageCount from lineCount,
 * visibleLines and scrollStep. scrollDown and scrollUp keep pageIndex between 0 and pageCount-1.
 * paintText draws visibleLines fixed-width slices starting at line pageIndex*scrollStep, then
 * draws the next icon unless the last page is showing. setMargins does not reset pageIndex.
 */
package jlyz.gameapi.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;

public class PagedTextView extends TextView
{
    protected int visibleLines = 1; // lines of text that can be seen at once
    protected int scrollStep = 1;   // num of lines to advance each page
    protected int pageCount;
    protected int pageIndex;

    protected Sprite nextIcon = null;
    protected Point nextIconOffset = new Point();

    public PagedTextView(Sprite background, Point textOffset, Font font, Point bgOffset, Rect bounds)
    {
        super(background, textOffset, font, bgOffset, bounds);
    }

    public final void setNextIcon(Sprite icon, Point offset)
    {
        nextIcon = icon;
        nextIconOffset.set(offset);
    }

    public final void setMargins(int visibleLines, int scrollStep)
    {
        this.visibleLines = visibleLines;
        this.scrollStep = scrollStep;
        pageCount = Math.max(1, 1 + (lineCount - 1 -
            (this.visibleLines - this.scrollStep)) / this.scrollStep);
    }

    public void setText(String text, int charsPerLine)
    {
        pageIndex = 0;
        // The page count below needs the lineCount that super.setText computes, so this call has
        // to come first.
        super.setText(text, charsPerLine);
        pageCount = Math.max(1, 1 + (lineCount - 1 -
            (visibleLines - scrollStep)) / scrollStep);
    }

    public final boolean scrollDown()
    {
        // The boolean tells the caller whether the page changed.
        if (pageIndex < pageCount - 1)
        {
            pageIndex++;
            return true;
        }
        return false;
    }

    public final boolean scrollUp()
    {
        if (pageIndex > 0)
        {
            pageIndex--;
            return true;
        }
        return false;
    }

    protected void paintText(Graphics g)
    {
        int i =0;
        int lineh = 0;
        int x = 0;
        int y = 0;
        // The character index of the first visible line. For example, pageIndex 2, scrollStep 2
        // and charsPerLine 10 give 40.
        int offset = pageIndex * scrollStep * charsPerLine;

        if (font != null)
        {
            g.setFont(font);
        }
        lineh = g.getFont().getHeight();
        try
        {
            // When a slice's end runs past the text, substring throws. The catch then draws from
            // that line's start to the end of the text, and no later lines are drawn.
            for (i = 0; i < visibleLines; i++)
            {
                x = bounds.getOrigin().getX() +textOffset.getX();
                y = bounds.getOrigin().getY() +textOffset.getY() +i*lineh;
                g.drawString(text.substring(i*charsPerLine + offset, (i+1)*charsPerLine + offset),
                    x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        catch (StringIndexOutOfBoundsException e)
        {
            // the last visible line is shorter than charsPerLine
            g.drawString(text.substring(i*charsPerLine + offset),
                x, y, Graphics.TOP | Graphics.LEFT);
        }
        // Drawn after the text, so the icon sits on top of it.
        drawNextIcon(g);
    }

    protected final void drawNextIcon(Graphics g)
    {
        if (!isAtEnd() &&
            nextIcon != null)
        {
            g.drawImage(
                nextIcon.getImage(),
                bounds.getOrigin().getX() +nextIconOffset.getX(),
                bounds.getOrigin().getY() +nextIconOffset.getY(),
                Graphics.TOP | Graphics.LEFT);
        }
    }

    public final boolean isAtEnd()
    {
        // True only when pageIndex is exactly the last page index.
        if (pageIndex == pageCount - 1)
        {
            return true;
        }
        return false;
    }



}
