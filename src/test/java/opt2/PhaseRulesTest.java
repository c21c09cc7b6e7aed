/*
 * Calls two computations directly, without the user interface: sortPhaseOrder on three picked
 * greys, and volumeDistribution on grain volumes.
 */
package opt2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;

import util.MTvaluePanel;

class PhaseRulesTest {

  @Test
  void sortPhaseOrderGivesDescendingMidpointThresholds() {
    JFrame frame = new JFrame();
    MTfuncOpt2 phases = new MTfuncOpt2(frame, new MTvaluePanel(10, 10), new MTimgPanelN());
    phases.tot_phase = 3;
    phases.getphasevalue = new int[] {200, 50, 120};
    phases.defaltcritvalue = new int[3];
    phases.phasemap = new int[3];
    phases.sortPhaseOrder();
    // Greys sorted high to low are 200, 120, 50; thresholds are the midpoints (200+120)/2 = 160
    // and (120+50)/2 = 85, then 0, and phasemap lists the original indexes in that order.
    assertArrayEquals(new int[] {160, 85, 0}, phases.defaltcritvalue);
    assertArrayEquals(new int[] {0, 2, 1}, phases.phasemap);
    frame.dispose();
  }

  @Test
  void volumeDistributionFoldsTheLargestIntoTheLastBand() {
    MTimgPanelN panel = new MTimgPanelN();
    // totGrain is static, so this value is shared across the class.
    MTimgPanelN.totGrain = new int[] {1, 5};
    panel.grainVol = new int[] {99, 10, 20, 50, 30, 12};
    panel.volumeDistribution(4, 1);
    assertEquals(10, panel.minDist);
    assertEquals(50, panel.maxDist);
    assertEquals(10.0, panel.stepDist);
    // Volumes 10 to 50 in 4 bands give step 10; 10 and 12 fall in the first band, and the largest,
    // 50, is counted in the last.
    assertArrayEquals(new int[] {2, 1, 1, 1}, panel.ItsDist);
  }
}
