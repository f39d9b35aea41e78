/*
 * Word-wraps the text into a lines array instead of cutting fixed slices. A line ends at each
 * newline, and also when it fills, with width counted in half-width units where characters above
 * 0x7f count as two. When the character that fills a line is a break character it stays on that
 * line; otherwise it starts the next one. lineCount becomes the number of stored lines and
 * pageCount is recomputed from it. paintText, and paintHighlighted through drawContent, draw
 * stored lines starting at pageIndex*scrollStep.
 */
package jlyz.gameapi.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import jlyz.gameapi.basic.Point;
import jlyz.gameapi.basic.Rect;

public final class WrappedTextView extends PagedTextView
{
    /**
     * The default break characters, used whenever breakChars is null.
     */
    private static final char[] punctuation =
    {
        ',', '.', '!', '?', ':', '@',
        '；', '）', '，', '。', '！', '？', '：', '…', '、', '～',
    };

    /**
     * Grows 20 slots at a time in addLine. Only the first lineCount entries are valid.
     */
    private String[] lines = new String[20];
    private char[] breakChars = null;

    public WrappedTextView(Sprite background, Point textOffset,
        Font font, Point bgOffset, Rect bounds)
    {
        super(background, textOffset, font, bgOffset, bounds);

        // Sets paging back to one line per page with no next icon.
        visibleLines = 1;
        scrollStep = 1;
        nextIcon = null;
        nextIconOffset = new Point();
    }

    public final void setText(String text, int charsPerLine)
    {
        // This sets text, textLength, charsPerLine and pageIndex 0. The fixed-width lineCount it
        // computes is then thrown away and rebuilt below.
        super.setText(text, charsPerLine);

        char[] chars = this.text.toCharArray();
        int index = 0;
        int lineStart = 0;
        int lineLength = 0;
        int lineWidth = 0;

	this.lineCount = 0;

        while (index < textLength)
        {
            // The newline itself is never stored. Newlines in a row add no blank lines, because
            // lineWidth is 0 after the first one.
            if (chars[index] == '\n')
            { // break line at every newline
                if (lineWidth != 0)
                {
                    addLine(chars, lineStart, lineLength);
                    lineWidth = 0;
                    lineLength = 0;
                }
                lineStart = index+1;
            }
            else
            {
                lineLength++;
                if (chars[index] > 0x7f)
                { // full-width characters count as two half-width units
                    lineWidth += 2;
                }
                else
                {
                    lineWidth += 1;
                }

                // The limit is (charsPerLine+1)*2 units. With charsPerLine 9 that is 20 units,
                // which is 10 full-width or 20 ASCII characters.
                if (lineWidth >= (charsPerLine + 1) * 2)
                { // line is full: (charsPerLine + 1) * 2 half-width units
                    if (!isBreakChar(chars[index]))
                    {
                        // The character that filled the line is left off this line and starts the
                        // next one. Example: with a limit of 20, the tenth full-width character,
                        // if it is not punctuation, begins line two with width 2.
                        addLine(chars, lineStart, lineLength-1);
                        lineStart = index;
                        lineLength = 1;
                        lineWidth = (chars[index] > 0x7f) ? 2 : 1;
                    }
                    else
                    {
                        // A break character that fills a line stays at its end, so in that case it
                        // never begins the next line.
                        addLine(chars, lineStart, lineLength);
                        lineStart = index+1;
                        lineLength = 0;
                        lineWidth = 0;
                    }
                }
            }
            index++;
        }

        // Whatever is left after the last break becomes the final line.
        if (lineWidth != 0)
        {
            addLine(chars, lineStart, lineLength);
        }
        // The same formula as PagedTextView, now applied to the wrapped line count.
        pageCount = Math.max(1, 1 + (lineCount - 1 -
            (visibleLines - scrollStep)) / scrollStep);

    }

    protected final void paintText(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        int lineh = g.getFont().getHeight();

        try
        {
            for (int i = 0; i < visibleLines; i++)
            {
                // Skips rows past the last stored line on the final page.
                if(pageIndex * scrollStep +i < lineCount){
                    int x = bounds.getOrigin().getX() +textOffset.getX();
                    int y = bounds.getOrigin().getY() +textOffset.getY() +i*lineh;
                    g.drawString(lines[pageIndex * scrollStep +i],
                        x, y, Graphics.TOP | Graphics.LEFT);
                }

            }
        }
        catch (NullPointerException ne)
        {
        }
        drawNextIcon(g);

    }

    public final void paintHighlighted(Graphics g)
    {
        if (font != null)
        {
            g.setFont(font);
        }
        int lineh = g.getFont().getHeight();
        try
        {
            for (int i=0; i<visibleLines; i++)
            {
                if(pageIndex * scrollStep +i < lineCount){
                    // The first three visible rows use 0xffff (cyan in RGB) and the later rows use
                    // 0xffff00 (yellow). The last color chosen stays set on the Graphics.
                    g.setColor((i<3) ? 0xffff : 0xffff00);
                    int x = bounds.getOrigin().getX() +textOffset.getX();
                    int y = bounds.getOrigin().getY() +textOffset.getY() +i*lineh;
                    g.drawString(lines[pageIndex*scrollStep +i],
                        x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        catch (NullPointerException ne)
        {
        }
        drawNextIcon(g);
    }

    /**
     * Works like TextView.draw but paints through paintHighlighted, restoring the caller's clip
     * afterwards.
     */
    public final void drawContent(Graphics g)
    {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        clipAndDrawBackground(g);
        paintHighlighted(g);

        g.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    private boolean isBreakChar(char ch)
    {
        // When set, breakChars replaces the default list entirely rather than adding to it.
        if (breakChars != null)
        {
            for (int i=0; i<breakChars.length; i++)
            {
                if (ch == breakChars[i])
                {
                    return true;
                }
            }
        }
        else
        {
            for (int i=0; i<punctuation.length; i++)
            {
                if (ch == punctuation[i])
                {
                    return true;
                }
            }
        }
        return false;
    }

    private void addLine(char[] chars, int start, int length)
    {
        // A full array grows by 20, for example from 20 slots to 40, with the existing lines
        // copied over.
        if (lineCount == lines.length)
        {
            String[] newLines = new String[lineCount + 20];
            System.arraycopy(lines, 0, newLines, 0, lineCount);
            lines = newLines;
        }
        lines[lineCount++] = new String(chars, start, length);
    }

}
