/*
 * For widths 1 and 2, the smoothing weights must sum to 1 and the gradient weights to 0, so a flat
 * image keeps its value and shows no gradient.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class MTSplineKernelTest {

  @Test
  void smoothingWeightsSumToOneAndGradientWeightsToZero() {
    MTSplineKernel kernel = new MTSplineKernel();
    for (int h = 1; h <= 2; h++) {
      kernel.get2DWeight(h);
      assertEquals(1.0, Arrays.stream(kernel.w).sum(), 0.001);
      kernel.get2DPartialWeight(h);
      assertEquals(0.0, Arrays.stream(kernel.wx).sum(), 1e-12);
    }
  }
}
