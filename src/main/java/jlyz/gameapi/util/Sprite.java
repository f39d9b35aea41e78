/*
 * Holds the one image passed at construction and hands it back unchanged.
 */
package jlyz.gameapi.util;

import javax.microedition.lcdui.Image;

public final class Sprite
{
    private Image image;

    public Sprite(Image image)
    {
        this.image = image;
    }

    public final Image getImage()
    {
        return image;
    }
}
