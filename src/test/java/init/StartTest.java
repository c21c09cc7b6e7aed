/*
 * Building the frame records exactly one message, the licence notice, and leaves the three menus
 * in order with all three mode items disabled. The new-file item shows the notice again and still
 * leaves the pattern-analysis item disabled.
 */
package init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartTest {

  @Test
  void startShowsTheLicenceNoticeAndRenewChecksAgain() throws Exception {
    MainFrame frame = UiHelper.start();
    assertEquals("::: Metallurgical Tools :::", frame.getTitle());
    assertEquals("Option", frame.getJMenuBar().getMenu(0).getText());
    assertEquals("File", frame.getJMenuBar().getMenu(1).getText());
    assertEquals("Setting", frame.getJMenuBar().getMenu(2).getText());
    assertEquals(1, UiHelper.messages.size());
    assertTrue(UiHelper.messages.get(0).contains("#537"));
    assertFalse(frame.imgtodata.isEnabled());
    assertFalse(frame.calcimg.isEnabled());
    assertFalse(frame.procimg.isEnabled());

    UiHelper.menu(frame, frame.newfile);
    assertEquals(2, UiHelper.messages.size());
    assertTrue(UiHelper.messages.get(1).contains("#537"));
    assertFalse(frame.calcimg.isEnabled());
    frame.dispose();
  }
}
