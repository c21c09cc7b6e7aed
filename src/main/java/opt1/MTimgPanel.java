/*
 * Holds one loaded image, paints it at the panel's top-left corner, writes it out as a JPEG and
 * marks points by flipping pixel colours in place. openImage sets the image and the width and
 * height that sizing, saving and marking all rely on.
 */
package opt1;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

public class MTimgPanel extends JPanel {

  public BufferedImage img = null;

  /**
   * Image size, 0 until an image loads; changeColor bounds every pixel by these, so marking before
   * loading touches no pixel.
   */
  public int height, width;

  private int RGBA, alpha, red, green, blue;

  public MTimgPanel() {
    super();
  }

  /**
   * An IOException, or a file no image reader knows, is only printed, and the previous image and
   * size are kept.
   */
  public void openImage(String filename) {
    try {
      BufferedImage read = ImageIO.read(new File(filename));
      if (read == null) throw new IOException("no image reader for " + filename);
      img = read;
      height = img.getHeight();
      width = img.getWidth();
      super.setPreferredSize(new Dimension(width, height));
    } catch (IOException e) {
      System.out.println("Error: " + e);
    }
  }

  public void paintComponent(Graphics comp) {
    super.paintComponent(comp);
    Graphics2D comp2D = (Graphics2D) comp;
    if (img != null){
      comp2D.drawImage(img, 0, 0, this);
      }
  }
  
  public void saveImage(String fileName)
  {
        // Copies the image onto a new image of the stored size, then writes it as JPEG; write and
        // file errors are only printed.
        BufferedImage grid = (BufferedImage) this.createImage(width, height);
  
        Graphics2D gc = grid.createGraphics();
        gc.drawImage(img, 0, 0, this);
        
        try {
	    File file = new File(fileName);
	    ImageIO.write(grid, "jpg", file);
    } catch (Exception e) {
      System.out.println("Error: " + e);
    }
  }

  public void changeColor(int u0, int v0) {
    // Covers a 6 by 6 square from u0-3 to u0+2 on each axis, skipping pixels outside the image.
    for (int ii = u0 - 3; ii < u0 + 3; ii++) {
      for (int jj = v0 - 3; jj < v0 + 3; jj++) {
        if (ii >= 0 && ii < width && jj >= 0 && jj < height) {
          RGBA = img.getRGB(ii, jj);
          alpha = (RGBA >> 24) & 0xff;
          // Inverts only the red channel: the bits above red left by the shift are multiples of
          // 256 and vanish under the mask, so red 200 becomes 55. Marking the same pixel twice
          // restores it.
          red = (255 - (RGBA >> 16)) & 0xff;
          green = (RGBA >> 8) & 0xff;
          blue = RGBA & 0xff;
          RGBA = (alpha << 24) | (red << 16) | (green << 8) | blue;
          img.setRGB(ii, jj, RGBA);

        }
      }
    }
    repaint();
  }

}
