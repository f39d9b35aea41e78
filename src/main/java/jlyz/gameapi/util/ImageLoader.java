/*
 * Loads an image resource by path, returning null instead of throwing when the read fails with an
 * IOException.
 */
package jlyz.gameapi.util;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class ImageLoader
{
    public static Image load(String path)
    {
        try
        {
            return Image.createImage(path);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
