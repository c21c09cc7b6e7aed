/*
 * Drives one MainFrame through the pattern-analysis pages as a user would, with UiHelper clicking
 * buttons, choosing combo entries, sending mouse clicks and answering dialogs. The frame is built
 * once per class, and its state carries over from test to test, so the @Order numbers fix the
 * sequence: calibration and area selection, smoothing, phase picking and computing, measurements,
 * maps, then saving. UiHelper.messages keeps growing over the whole run, so each expected message
 * index depends on the tests before it. The last test imports a second image into the same frame.
 */
package init;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Walks through the three pages of Analyse Pattern in order, on a dark 300x200 image with three
 * bright discs of radius 15 inside the selected area and a black scale bar of 100 pixels below it.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AnalysePatternTest {

  /**
   * Disc centres, each well inside the area selected from (10,10) to (290,170), so all three discs
   * count as grains of the bright phase.
   */
  static final int[][] DISCS = {{80, 80}, {220, 80}, {150, 120}};
  /**
   * Ideal disc area, about 706.9 pixels; fillOval in a 30 pixel box only comes close to it, hence
   * the tolerances used later.
   */
  static final double DISC_AREA = Math.PI * 15 * 15;

  /**
   * Static and shared by every test, so the images and saved files stay for the whole class.
   */
  @TempDir
  static File dir;
  MainFrame frame;
  /**
   * Smoothed grey values as they were right after import, compared again in the second test.
   */
  int[] smoothedOnOpening;

  @BeforeAll
  void openImage() throws Exception {
    frame = UiHelper.start();
    UiHelper.menu(frame, frame.calcimg);
    // The bar covers x 20 to 120 inclusive on rows 183 to 187, so clicks at 20 and 120 on row 185
    // are exactly 100 pixels apart.
    File file = UiHelper.png(dir, 300, 200, g -> {
      g.setColor(new Color(30, 30, 30));
      g.fillRect(0, 0, 300, 200);
      g.setColor(new Color(220, 220, 220));
      for (int[] d : DISCS) g.fillOval(d[0] - 15, d[1] - 15, 30, 30);
      g.setColor(Color.BLACK);
      g.fillRect(20, 183, 101, 5);
    });
    // The file is queued first so the chooser that the import item opens picks it.
    UiHelper.menu(frame, frame.importimagefile, file);
    // Cloned so that later writes into the panel's array cannot change this reference copy.
    smoothedOnOpening = frame.imgPanel2.sgray_value.clone();
  }

  @AfterAll
  void close() {
    frame.dispose();
  }

  private String text() {
    return frame.valuePanel.textArea.getText();
  }

  /** The number after the tab on the last line that starts with name. */
  private double value(String name) {
    // The last matching line wins, so a value computed twice is read from its newest output; a
    // missing name leaves found null and the split throws.
    String found = null;
    for (String line : text().split("\n")) if (line.startsWith(name)) found = line;
    // For a line such as "total_area: \t12.5 um^2", this takes the text after the tab, trims it
    // and keeps the first word, giving 12.5.
    return Double.parseDouble(found.split("\t")[1].trim().split(" ")[0]);
  }

  /**
   * The button sets the mode, and the mouse event on imgPanel2 then gives the position.
   */
  private void clickImage(String button, int x, int y) throws Exception {
    UiHelper.click(frame, button);
    UiHelper.mouse(frame.imgPanel2, x, y);
  }

  private int grey(int x, int y) {
    Color c = new Color(frame.imgPanel2.img.getRGB(x, y));
    // Fails unless the pixel is neutral grey, so every caller also checks this.
    assertTrue(c.getRed() == c.getGreen() && c.getGreen() == c.getBlue());
    return c.getRed();
  }

  @Test
  @Order(1)
  void calibrationAndPhaseCount() throws Exception {
    clickImage("get start position", 20, 185);
    clickImage("get end position", 120, 185);
    // 50 um over 100 pixels gives 0.5 um per pixel, the scale_factor checked next.
    frame.fucPanel2.xevtf.setText("50");
    frame.fucPanel2.xuvtf.setText("um");
    UiHelper.click(frame, "confirm scale");
    assertEquals("scale_factor: \t0.5\n", text());
    clickImage("one corner position", 10, 10);
    // The selected area is 280 by 160 pixels, the denominator used in the fraction checks.
    clickImage("another corner at diagonal", 290, 170);
    UiHelper.click(frame, "confirm area");
    frame.fucPanel2.puvtf.setText("2");
    UiHelper.click(frame, "confirm phase");
    // Only the notice recorded at start; confirming the phase count opens no dialog.
    assertEquals(1, UiHelper.messages.size());
    UiHelper.click(frame, "next page >>");
  }

  @Test
  @Order(2)
  void smoothingAfterOpeningIsTheFiveShown() throws Exception {
    UiHelper.choose(frame, "1", 2);
    // Choosing the third smoothing entry must leave the array exactly as it was after import.
    assertArrayEquals(smoothedOnOpening, frame.imgPanel2.sgray_value);
    // Indexes are x + y*300: the first disc centre, a background point and the two far corners,
    // all in flat areas where smoothing may move the grey by at most 1.
    for (int i : new int[] {80 + 80 * 300, 40 + 150 * 300, 0, 299 + 199 * 300}) {
      assertEquals(frame.imgPanel2.gray_value[i], frame.imgPanel2.sgray_value[i], 1, "flat grey at " + i);
    }
  }

  @Test
  @Order(3)
  void confirmAllBeforeCriticalValuesIsAnswered() throws Exception {
    UiHelper.click(frame, "confirm all");
    // No phase has been picked yet, so the second message is this error.
    assertEquals("Error in name of phase or critical value", UiHelper.messages.get(1));
  }

  @Test
  @Order(4)
  void phasesArePickedAndComputed() throws Exception {
    clickImage("phase 0", 80, 80);
    clickImage("phase 1", 40, 150);
    int bright = frame.imgPanel2.sgray_value[80 + 80 * 300];
    int dark = frame.imgPanel2.sgray_value[40 + 150 * 300];
    UiHelper.click(frame, "default critical value");
    // Each number must appear in some text field: the two picked greys, their midpoint and 0 as
    // the last threshold.
    for (int shown : new int[] {bright, dark, (bright + dark) / 2, 0}) {
      assertNotNull(UiHelper.find(frame.getContentPane(), JTextField.class, f -> f.getText().equals("" + shown)));
    }
    UiHelper.click(frame, "confirm all");
    // Computing adds one message; the three discs are separate grains of phase 0, and the
    // background is one connected grain of phase 1.
    assertEquals(2, UiHelper.messages.size());
    assertEquals(3, frame.imgPanel2.getTotalGrain(0));
    assertEquals(1, frame.imgPanel2.getTotalGrain(1));
    UiHelper.click(frame, "confirm all");
    assertEquals(4, frame.imgPanel2.getTotalGrain());
    UiHelper.click(frame, "next page >>");
  }

  @Test
  @Order(5)
  void measurementsOfTheBrightPhase() throws Exception {
    UiHelper.click(frame, "0");
    assertEquals(3, value("grain_number"));
    double fraction = value("volume_fraction");
    // Expected fraction 3 * 706.9 / 44800, about 0.047, allowed 10 percent either way.
    assertEquals(3 * DISC_AREA / (280 * 160), fraction, 0.1 * fraction);
    // Area is the fraction times 280 * 160 pixels times 0.25 um^2, the square of 0.5 um per pixel.
    assertEquals(fraction * 280 * 160 * 0.25, value("total_area"), 1e-6);
    assertTrue(text().contains(" um^2\n"));

    // Pairs of band entry index and expected line count: entry 2 gives 6 bands, entry 4 gives 21;
    // either way the counts add up to the three grains.
    for (int[] band : new int[][] {{2, 6}, {4, 21}}) {
      UiHelper.choose(frame, "distribution band", band[0]);
      UiHelper.click(frame, "0");
      // 16 is the length of "number_of_grain\n", so only the band lines remain.
      String bands = text().substring(text().lastIndexOf("number_of_grain\n") + 16).trim();
      String[] lines = bands.split("\n");
      assertEquals(band[1], lines.length);
      int grains = 0;
      for (String line : lines) grains += Integer.parseInt(line.split("\t")[1]);
      assertEquals(3, grains);
    }
  }

  @Test
  @Order(6)
  void phaseAlongXAndY() throws Exception {
    for (String axis : new String[] {"x", "y"}) {
      // Cleared so the header is the first line.
      frame.valuePanel.textArea.setText("");
      UiHelper.click(frame, "phase along " + axis);
      String[] lines = text().split("\n");
      assertEquals("phase_fraction_" + axis + " 0 1", lines[0]);
      // Header plus one line per column (280) or per row (160) of the area; the two fractions on
      // each line must add to 1.
      assertEquals(axis.equals("x") ? 281 : 161, lines.length);
      for (int i = 1; i < lines.length; i++) {
        String[] f = lines[i].split(" ");
        assertEquals(1.0, Double.parseDouble(f[2]) + Double.parseDouble(f[3]), 1e-5);
      }
    }
  }

  @Test
  @Order(7)
  void interfaceLengthAndLines() throws Exception {
    UiHelper.click(frame, "interface");
    // Three circles of radius 15 give about 282.7, allowed 20 percent either way.
    assertEquals(3 * 2 * Math.PI * 15, value("interface_length"), 0.2 * 3 * 2 * Math.PI * 15);
    UiHelper.click(frame, "interface only");
    UiHelper.click(frame, "selective color");
    // The panel is painted offscreen, and its black pixels are counted as the drawn interface
    // lines.
    BufferedImage shown = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
    frame.imgPanel2.paint(shown.createGraphics());
    int lines = 0;
    for (int x = 0; x < 300; x++) {
      for (int y = 0; y < 200; y++) if (shown.getRGB(x, y) == Color.BLACK.getRGB()) lines++;
    }
    assertTrue(lines > 3 * 2 * Math.PI * 15, "" + lines);
    // The second click turns interface-only off again for the later tests.
    UiHelper.click(frame, "interface only");
  }

  @Test
  @Order(8)
  void phaseAndGrainMapsAndPickedGrain() throws Exception {
    UiHelper.click(frame, "grain distribution");
    BufferedImage img = frame.imgPanel2.img;
    int background = img.getRGB(40, 150);
    for (int[] d : DISCS) {
      int colour = img.getRGB(d[0], d[1]);
      assertNotEquals(background, colour);
      // Points up to 10 right and 5 down from a centre lie within about 11.2 pixels, inside radius
      // 15, so they must all share that grain's colour.
      for (int dx = -10; dx <= 10; dx++) assertEquals(colour, img.getRGB(d[0] + dx, d[1] + dx / 2));
    }
    UiHelper.click(frame, "phase distribution");
    // img was fetched before this click, so the phase map must be drawn into the same image
    // object.
    assertEquals(Color.WHITE.getRGB(), img.getRGB(80, 80));
    assertEquals(Color.BLACK.getRGB(), img.getRGB(40, 150));

    frame.valuePanel.textArea.setText("");
    clickImage("pick grains", 150, 120);
    // The three discs are the same size, so one third of the phase 0 volume is the pixel count of
    // any one of them.
    int pixels = frame.imgPanel2.getTotalVolume(0) / 3;
    assertEquals("picked 2-nd grain \nit occupied " + pixels + " square_pixels \n", text());
  }

  @Test
  @Order(9)
  void orientationMaps() throws Exception {
    UiHelper.choose(frame, "gradient smooth", 1);
    UiHelper.choose(frame, "average scale", 2);
    UiHelper.click(frame, "lambda 1");
    // (95,80) is on the right edge of the first disc, where the grey changes; it must be brighter
    // than the flat background.
    assertTrue(grey(95, 80) > grey(40, 150));
    for (String map : new String[] {"lambda 2", "anisotropy", "local orientation"}) {
      UiHelper.click(frame, map);
      grey(95, 80);
    }
  }

  @Test
  @Order(10)
  void grayImageSaveImageAsAndSaveDataAs() throws Exception {
    UiHelper.menu(frame, frame.greyimg);
    // Samples along the diagonal of the selected area, with y running from 10 to about 170.
    for (int x = 10; x < 290; x += 3) grey(x, x * 160 / 280 + 10);
    File jpeg = new File(dir, "pattern.jpg");
    UiHelper.menu(frame, frame.saveasfile, jpeg);
    BufferedImage saved = ImageIO.read(jpeg);
    assertEquals(300, saved.getWidth());
    assertEquals(200, saved.getHeight());
    File data = new File(dir, "pattern.txt");
    UiHelper.menu(frame, frame.savedatafile, data);
    // The saved data must match the text area exactly.
    assertEquals(text(), Files.readString(data.toPath()));
  }

  /** A diagonal ramp larger than the first image: 45 degrees, grey 192, up to the border. */
  @Test
  @Order(11)
  void orientationOfALargerRampHoldsAtTheBorder() throws Exception {
    // (x + y) * 255 / 528 reaches 255 only at the far corner, since 319 + 209 = 528, so the grey
    // rises evenly at 45 degrees.
    File ramp = UiHelper.png(dir, 320, 210, g -> {
      for (int x = 0; x < 320; x++) {
        for (int y = 0; y < 210; y++) {
          int v = (x + y) * 255 / 528;
          g.setColor(new Color(v, v, v));
          g.fillRect(x, y, 1, 1);
        }
      }
    });
    UiHelper.menu(frame, frame.importimagefile, ramp);
    UiHelper.menu(frame, frame.phasefraction);
    UiHelper.choose(frame, "gradient smooth", 2);
    UiHelper.choose(frame, "average scale", 3);
    UiHelper.click(frame, "local orientation");
    for (int x = 0; x < 320; x++) {
      // Every pixel, including those at the border, must show about the same orientation grey, 192
      // plus or minus 15.
      for (int y = 0; y < 210; y++) assertEquals(192, grey(x, y), 15, x + "," + y);
    }
  }
}
