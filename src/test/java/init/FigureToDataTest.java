/*
 * Each test builds a new frame in figure-to-data mode and imports a white 400x300 graph with black
 * axes meeting at (50,250) and a diagonal line. calibrate sets both axes through the axis buttons,
 * and later clicks on imgscroll become tab-separated data lines in the value panel. The tests
 * cover picks and saving, resetting the coordinates, scrolling after calibration, an unreadable
 * import and bad axis input.
 */
package init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FigureToDataTest {

  @TempDir
  File dir;
  MainFrame frame;

  @BeforeEach
  void openGraph() throws Exception {
    frame = UiHelper.start();
    UiHelper.menu(frame, frame.imgtodata);
    File graph = UiHelper.png(dir, 400, 300, g -> {
      g.setColor(Color.WHITE);
      g.fillRect(0, 0, 400, 300);
      g.setColor(Color.BLACK);
      g.drawLine(50, 250, 350, 250);
      g.drawLine(50, 250, 50, 50);
      g.drawLine(50, 250, 350, 50);
    });
    UiHelper.menu(frame, frame.importimagefile, graph);
  }

  @AfterEach
  void close() {
    frame.dispose();
  }

  /** x clicks at 50 and 350 for xStart and 10, y clicks at 250 and yEnd for 0 and 100. */
  private void calibrate(String xStart, int yEnd) throws Exception {
    axisClick(frame.axes.xsbt, 50, 10);
    axisClick(frame.axes.xebt, 350, 10);
    frame.axes.xsvtf.setText(xStart);
    frame.axes.xevtf.setText("10");
    UiHelper.press(frame.axes.xcfbt);
    axisClick(frame.axes.ysbt, 10, 250);
    axisClick(frame.axes.yebt, 10, yEnd);
    frame.axes.ysvtf.setText("0");
    frame.axes.yevtf.setText("100");
    UiHelper.press(frame.axes.ycfbt);
  }

  private void axisClick(javax.swing.JButton button, int x, int y) throws Exception {
    UiHelper.press(button);
    UiHelper.mouse(frame.imgscroll, x, y);
  }

  @Test
  void picksBecomeDataInAxisUnitsAndAreSaved() throws Exception {
    calibrate("0", 50);
    UiHelper.menu(frame, frame.getdata);
    // (200,150) gives x = 150/30 = 5 and y = 100/2 = 50; (125,200) gives 2.5 and 25.
    UiHelper.mouse(frame.imgscroll, 200, 150);
    UiHelper.mouse(frame.imgscroll, 125, 200);
    UiHelper.menu(frame, frame.notpick);
    // After notpick this click adds no line.
    UiHelper.mouse(frame.imgscroll, 300, 100);
    assertEquals("5\t50\n2.5\t25\n", frame.valuePanel.textArea.getText());

    File data = new File(dir, "data.txt");
    UiHelper.menu(frame, frame.savedatafile, data);
    assertEquals("5\t50\n2.5\t25\n", Files.readString(data.toPath()));

    File jpeg = new File(dir, "graph.jpg");
    UiHelper.menu(frame, frame.saveasfile, jpeg);
    BufferedImage saved = ImageIO.read(jpeg);
    assertEquals(400, saved.getWidth());
    assertEquals(300, saved.getHeight());
    // The file is deleted so that savefile must write it again, to the last saved name, without
    // opening a chooser.
    assertTrue(jpeg.delete());
    UiHelper.menu(frame, frame.savefile);
    assertTrue(jpeg.exists());
    assertEquals(1, UiHelper.messages.size());
  }

  @Test
  void afterResetCoordinatesAPickIsRefused() throws Exception {
    calibrate("0", 50);
    // Resetting the coordinates makes the next pick fail with the second message and add no data.
    UiHelper.menu(frame, frame.coordinates);
    UiHelper.menu(frame, frame.getdata);
    UiHelper.mouse(frame.imgscroll, 200, 150);
    assertEquals("coordinates not defined yet", UiHelper.messages.get(1));
    assertEquals("", frame.valuePanel.textArea.getText());
  }

  @Test
  void scrollingDropsAConfirmedXAxis() throws Exception {
    // yEnd 250 is the same pixel as the y start, which gives the y error as message 1, so the
    // scrolling message comes third.
    calibrate("0", 250);
    SwingUtilities.invokeAndWait(() -> frame.imgscroll.getViewport().setViewPosition(new Point(30, 0)));
    assertEquals("coordinates need to be redefined due to scrolling", UiHelper.messages.get(2));
    assertFalse(frame.axes.xready);
  }

  @Test
  void aFileNoReaderKnowsKeepsTheImage() throws Exception {
    File text = new File(dir, "notes.png");
    // A text file with an image name, which ImageIO cannot read.
    Files.writeString(text.toPath(), "not an image");
    UiHelper.menu(frame, frame.importimagefile, text);
    assertEquals(400, frame.imgPanel.img.getWidth());
  }

  @Test
  void badAxisInputIsAnsweredAndLeftUnconfirmed() throws Exception {
    // An empty x start gives the x error; the zero-length y axis gives the y error.
    calibrate("", 250);
    assertEquals("x start or end value not defined properly", UiHelper.messages.get(1));
    assertEquals("y start or end position not defined", UiHelper.messages.get(2));
    assertFalse(frame.axes.xready);
    assertFalse(frame.axes.yready);
    // The confirm button stays enabled, so the user can try again.
    assertTrue(frame.axes.xcfbt.isEnabled());
  }
}
