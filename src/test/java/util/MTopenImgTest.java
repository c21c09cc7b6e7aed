/*
 * Writes small black PNGs into a temporary folder and checks MTopenImg on them. Saved header and
 * slice numbers must stay separate, a plotted data file's header must set the width and height
 * that greying then uses, and an unreadable file must leave img null.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MTopenImgTest {

  @TempDir
  File dir;

  private MTopenImg open(int width, int height) throws Exception {
    File png = new File(dir, "in.png");
    ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", png);
    return new MTopenImg(png.getPath());
  }

  @Test
  void headerAndSliceDataStaySeparateNumbers() throws Exception {
    MTopenImg picture = open(2, 2);
    File data = new File(dir, "slices.txt");
    picture.saveImageHeadData(data.getPath(), 1, 2, 2);
    picture.saveImageData(data.getPath(), 0, 0, 2, 2);
    // The header numbers 1 2 2 must be followed by the slice's 0 0 2 2, separated by spaces and
    // not run together.
    assertTrue(Files.readString(data.toPath()).startsWith("1 2 2 0 0 2 2 "));
  }

  @Test
  void aPlottedDataFileSetsTheSizeThatGreyingUses() throws Exception {
    MTopenImg picture = open(6, 5);
    File data = new File(dir, "plot.txt");
    // Header of one slice on a 4x3 image, then a 2x2 slice at (0,0) with four values; these sizes
    // replace the 6x5 of the opened image.
    Files.writeString(data.toPath(), "1 4 3 2 2 0 0 10 20 30 40 \n");
    picture.MFplotVAEdataImage(data.getPath());
    picture.MFtoGreyImage();
    assertEquals(4, picture.width);
    assertEquals(3, picture.height);
  }

  @Test
  void aFileNoReaderKnowsLeavesNoImage() throws Exception {
    File text = new File(dir, "notes.png");
    Files.writeString(text.toPath(), "not an image");
    // ImageIO cannot read this file, so no image is kept.
    assertNull(new MTopenImg(text.getPath()).img);
  }
}
