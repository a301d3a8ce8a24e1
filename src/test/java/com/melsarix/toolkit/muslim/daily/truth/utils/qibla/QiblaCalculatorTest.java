/*
 * Checks that a westward qibla bearing from a southern-hemisphere point comes back as 295.15
 * degrees, within 0.01, not a negative angle.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QiblaCalculatorTest {

    @Test
    public void westwardBearingsAreBroughtIntoZeroTo360() {
        assertEquals(295.15, QiblaCalculator.qiblaDirection(-6.2088, 106.8456), 0.01);
    }
}
