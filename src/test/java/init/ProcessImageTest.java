/*
 * Each test opens a new frame on the process-image page with a 200x150 image whose red comes from
 * x, green from y and blue from (x * y) % 256, so nearby pixels differ. confirm fills in the slice
 * count, the width, a height of 30 and the method, then presses confirm; the panel's
 * current_block, ini_x and ini_y then hold the slices placed. The tests check uniform slices with
 * their saved data and plot, random slices on the grid and inside the image, manual picks, greying
 * and saving, and refusal of zero input.
 */
package init;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessImageTest {

  @TempDir
  File dir;
  MainFrame frame;
  /**
   * The decoded copy of the written file, source of the expected greys.
   */
  BufferedImage input;

  /** A 200x150 image of many colours, opened in Process Image. */
  @BeforeEach
  void openImage() throws Exception {
    frame = UiHelper.start();
    UiHelper.menu(frame, frame.procimg);
    File file = UiHelper.png(dir, 200, 150, g -> {
      for (int x = 0; x < 200; x++) {
        for (int y = 0; y < 150; y++) {
          g.setColor(new Color(x, y, (x * y) % 256));
          g.fillRect(x, y, 1, 1);
        }
      }
    });
    input = ImageIO.read(file);
    UiHelper.menu(frame, frame.importimagefile, file);
  }

  @AfterEach
  void close() {
    frame.dispose();
  }

  /** Indexes in the "choose method" box. */
  static final int MANUAL_PICK = 0, UNIFORM_GENERATE = 1, REGULARLY_RANDOM = 2, COMPLETELY_RANDOM = 3;

  private void confirm(String slices, int method) throws Exception {
    confirm(slices, "40", method);
  }

  private void confirm(String slices, String width, int method) throws Exception {
    frame.fucPanel3.tot_blockJF.setText(slices);
    frame.fucPanel3.block_widthJF.setText(width);
    frame.fucPanel3.block_heightJF.setText("30");
    UiHelper.choose(frame, "manual pick", method);
    UiHelper.click(frame, "confirm");
  }

  /**
   * Weighted sum truncated to an int; for example red 100 and green 50 give 29.9 + 29.35 = 59.25,
   * so 59.
   */
  private static int grey(int rgb) {
    return (int) (((rgb >> 16) & 0xff) * 0.299 + ((rgb >> 8) & 0xff) * 0.587 + (rgb & 0xff) * 0.114);
  }

  @Test
  void uniformSlicesAreShownSavedAndPlotted() throws Exception {
    confirm("3", UNIFORM_GENERATE);
    UiHelper.click(frame, "show data");
    // Header of count, image width and height, slice width and height, then one corner per slice;
    // uniform placement puts the three slices side by side on row 0.
    assertEquals("3 200 150 40 30\n0 0\n40 0\n80 0\n", frame.valuePanel.textArea.getText());

    File data = new File(dir, "slices.txt");
    // Queued so the chooser that save data opens takes it; the plot menu then reads the same file.
    UiHelper.files.add(data);
    UiHelper.click(frame, "save data");
    UiHelper.menu(frame, frame.plotImgData, data);
    BufferedImage plot = frame.imgPanel3.img;
    assertEquals(200, plot.getWidth());
    for (int x = 0; x < 200; x += 7) {
      for (int y = 0; y < 150; y += 7) {
        // The three slices together cover x below 120 and y below 30 and are drawn in grey; every
        // other pixel is white.
        int expected = x < 120 && y < 30 ? grey(input.getRGB(x, y)) : 255;
        assertEquals(new Color(expected, expected, expected).getRGB(), plot.getRGB(x, y), x + "," + y);
      }
    }
  }

  @Test
  void regularlyRandomSlicesSitOnTheGridInsideTheImage() throws Exception {
    confirm("3", REGULARLY_RANDOM);
    assertEquals(3, frame.imgPanel3.current_block);
    for (int k = 0; k < 3; k++) {
      int x = frame.imgPanel3.ini_x[k];
      int y = frame.imgPanel3.ini_y[k];
      // Each corner must sit on the 40 by 30 grid, with the whole slice inside the image.
      assertTrue(x % 40 == 0 && x + 40 <= 200 && y % 30 == 0 && y + 30 <= 150, x + "," + y);
    }
  }

  @Test
  void randomSlicesAsWideAsTheImageArePlaced() throws Exception {
    for (int method : new int[] {COMPLETELY_RANDOM, REGULARLY_RANDOM}) {
      UiHelper.click(frame, "Change");
      confirm("3", "200", method);
      assertEquals(3, frame.imgPanel3.current_block);
      // A slice 200 wide is as wide as the image, so 0 is the only x left for either random
      // method.
      assertArrayEquals(new int[3], frame.imgPanel3.ini_x);
    }
  }

  @Test
  void manualPickIgnoresASlicePastTheEdge() throws Exception {
    confirm("3", MANUAL_PICK);
    UiHelper.mouse(frame.imgPanel3, 10, 20);
    // 180 + 40 passes the right edge at 200, so this click is ignored and the next two fill the
    // three slices.
    UiHelper.mouse(frame.imgPanel3, 180, 20);
    UiHelper.mouse(frame.imgPanel3, 50, 60);
    UiHelper.mouse(frame.imgPanel3, 100, 100);
    assertEquals(3, frame.imgPanel3.current_block);
    assertArrayEquals(new int[] {10, 50, 100}, frame.imgPanel3.ini_x);
    assertArrayEquals(new int[] {20, 60, 100}, frame.imgPanel3.ini_y);
    // The second message reports that all slices are placed.
    assertEquals("All required slices have been defined", UiHelper.messages.get(1));
  }

  @Test
  void grayImageAndSaveImage() throws Exception {
    UiHelper.menu(frame, frame.greyimg);
    for (int x = 0; x < 200; x++) {
      for (int y = 0; y < 150; y++) {
        Color c = new Color(frame.imgPanel3.img.getRGB(x, y));
        // Every pixel must be neutral grey.
        assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
      }
    }
    File jpeg = new File(dir, "out.jpg");
    UiHelper.menu(frame, frame.saveasfile, jpeg);
    BufferedImage saved = ImageIO.read(jpeg);
    assertEquals(200, saved.getWidth());
    assertEquals(150, saved.getHeight());
    assertTrue(jpeg.delete());
    // The file is deleted so that savefile must write it again, to the last saved path.
    UiHelper.menu(frame, frame.savefile);
    assertTrue(jpeg.exists());
  }

  @Test
  void zeroSlicesOrAZeroWidthAreRefused() throws Exception {
    // Zero slices are refused with the second message, and a zero width with the third; confirm
    // stays enabled and no slice is placed.
    confirm("0", UNIFORM_GENERATE);
    assertEquals("number of slice should be above 0", UiHelper.messages.get(1));
    confirm("3", "0", UNIFORM_GENERATE);
    assertEquals("dimension of slice incorrect", UiHelper.messages.get(2));
    assertTrue(UiHelper.button(frame, "confirm").isEnabled());
    assertEquals(0, frame.imgPanel3.current_block);
  }
}
