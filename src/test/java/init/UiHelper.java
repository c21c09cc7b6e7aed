package init;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper. A watcher thread answers the modal dialogs the program opens: it records the
 * message of each JOptionPane and closes it, and answers a JFileChooser with the next queued file,
 * or cancels it when none is queued. The other methods reach the program as a user does, on the
 * event thread: a modal dialog shown from another thread and closed at once can block for good.
 */
class UiHelper {

  static final List<String> messages = new CopyOnWriteArrayList<>();
  static final Queue<File> files = new ConcurrentLinkedQueue<>();

  static {
    Thread watcher = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(30);
          SwingUtilities.invokeAndWait(UiHelper::answerDialogs);
        } catch (Exception e) {
          // the next round tries again
        }
      }
    });
    watcher.setDaemon(true);
    watcher.start();
  }

  private static void answerDialogs() {
    for (Window w : Window.getWindows()) {
      if (!(w instanceof Dialog) || !w.isShowing()) continue;
      JOptionPane pane = find(w, JOptionPane.class, p -> true);
      JFileChooser chooser = find(w, JFileChooser.class, c -> true);
      if (pane != null) {
        messages.add(String.valueOf(pane.getMessage()));
        pane.setValue(JOptionPane.CLOSED_OPTION);
      } else if (chooser != null) {
        File file = files.poll();
        if (file == null) {
          chooser.cancelSelection();
        } else {
          chooser.setSelectedFile(file);
          chooser.approveSelection();
        }
      }
    }
  }

  /** Builds the program's window; the watcher dismisses the licence notice. */
  static MainFrame start() throws Exception {
    messages.clear();
    files.clear();
    MainFrame[] frame = new MainFrame[1];
    SwingUtilities.invokeAndWait(() -> frame[0] = new MainFrame());
    return frame[0];
  }

  /** What a menu item does: MainFrame's handler with the item as source. */
  static void menu(MainFrame frame, Object item) throws Exception {
    SwingUtilities.invokeAndWait(() -> frame.actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, "")));
  }

  /** Picks a file in the next file dialog that the menu item opens. */
  static void menu(MainFrame frame, Object item, File file) throws Exception {
    files.add(file);
    menu(frame, item);
  }

  static <T> T find(Container root, Class<T> type, Predicate<T> test) {
    for (Component c : root.getComponents()) {
      if (type.isInstance(c) && test.test(type.cast(c))) return type.cast(c);
      if (c instanceof Container) {
        T found = find((Container) c, type, test);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** The button or check box with this text on the current page. */
  static AbstractButton button(MainFrame frame, String text) {
    AbstractButton b = find(frame.getContentPane(), AbstractButton.class, x -> text.equals(x.getText()));
    if (b == null) throw new AssertionError("no button " + text);
    return b;
  }

  static void click(MainFrame frame, String text) throws Exception {
    press(button(frame, text));
  }

  static void press(AbstractButton button) throws Exception {
    SwingUtilities.invokeAndWait(button::doClick);
  }

  /** Chooses an entry of the combo box whose first entry is first. */
  static void choose(MainFrame frame, String first, int index) throws Exception {
    JComboBox<?> box = find(frame.getContentPane(), JComboBox.class, x -> first.equals(x.getItemAt(0)));
    SwingUtilities.invokeAndWait(() -> box.setSelectedIndex(index));
  }

  static void mouse(Component listener, int x, int y) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      long now = System.currentTimeMillis();
      for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
        listener.dispatchEvent(new MouseEvent(listener, id, now, 0, x, y, 1, false, MouseEvent.BUTTON1));
      }
    });
  }

  /** Draws an image and writes it as PNG into the folder. */
  static File png(File folder, int width, int height, Consumer<Graphics2D> painter) throws Exception {
    BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    painter.accept(g);
    g.dispose();
    File file = new File(folder, "input.png");
    ImageIO.write(img, "png", file);
    return file;
  }
}
