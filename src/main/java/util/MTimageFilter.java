package util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows folders and the image files ImageIO reads.
 */
public class MTimageFilter extends FileFilter
{
    public boolean accept(File f)
    {
        if (f.isDirectory()) return true;
        String name = f.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
            || name.endsWith(".gif") || name.endsWith(".bmp");
    }

    public String getDescription()
    {
        return "Image files (jpg, jpeg, png, gif, bmp)";
    }
}
