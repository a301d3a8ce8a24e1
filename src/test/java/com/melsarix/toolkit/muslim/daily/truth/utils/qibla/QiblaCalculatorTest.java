package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class QiblaCalculatorTest {

    @Test
    public void bearingsFromKnownCities() {
        assertEquals(58.48, BearingCalculator.getQiblaDirection(40.7128, -74.0060), 0.01);
        assertEquals(118.99, BearingCalculator.getQiblaDirection(51.5074, -0.1278), 0.01);
    }

    @Test
    public void westwardBearingsAreBroughtIntoZeroTo360() {
        assertEquals(295.15, QiblaCalculator.qiblaDirection(-6.2088, 106.8456), 0.01);
    }
}
