package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MTquadTest {

  /** A 4x4 grid whose two left columns are grain 0 and two right columns grain 1. */
  @Test
  void borderBetweenTwoGrainsIsTracedOncePerGrain() {
    int[] grains = new int[16];
    for (int i = 0; i < 16; i++) grains[i] = i % 4 < 2 ? 0 : 1;
    MTquad quad = new MTquad();
    quad.setGeoBoundary(0, 4, 0, 4, 4);
    quad.setPhaseID(new int[16]);
    quad.setGrainID(grains);
    quad.setshowPhase(new boolean[] {true});
    quad.getSurfaceLines();
    assertEquals(6, quad.getTotG());
    assertEquals(6.0, quad.getAllineLength(), 1e-6);
    for (int k = 0; k < 12; k++) assertEquals(1.5f, quad.co_x[k]);
  }
}
