/*
 * Checks the Clicker model without Android: the four spaced digits, wrapping at both ends, and
 * that the listener fires on every set even when the value does not change.
 */
package com.prirelia.clicker;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ClickerTest {

    @Test
    public void formatsFourSpacedDigits() {
        Clicker clicker = new Clicker(1);
        clicker.setValue(5);
        assertEquals("0 0 0 5", clicker.getValueAsString());
        clicker.setValue(1234);
        assertEquals("1 2 3 4", clicker.getValueAsString());
    }

    @Test
    public void wrapsAtBothEnds() {
        Clicker clicker = new Clicker(1);
        clicker.clickDown();
        // Going down from 0 lands on MaxValue, and going up from there returns to 0.
        assertEquals(Clicker.MaxValue, clicker.getValue());
        clicker.clickUp();
        assertEquals(0, clicker.getValue());
        // Out-of-range sets jump to the opposite end rather than wrapping by remainder: 20000
        // gives 0, and -5 gives MaxValue, not MaxValue - 4.
        clicker.setValue(20000);
        assertEquals(0, clicker.getValue());
        clicker.setValue(-5);
        assertEquals(Clicker.MaxValue, clicker.getValue());
    }

    @Test
    public void tellsListenerOnEverySet() {
        Clicker clicker = new Clicker(1);
        final int[] calls = { 0 };
        clicker.setClickerChangedListener(new Clicker.IClickerChangedListener() {
            public void onValueChanged() {
                calls[0]++;
            }
        });
        clicker.setValue(0);
        clicker.setValue(0);
        clicker.clickUp();
        clicker.setValue(-1);
        // The count is four because each of the two sets to 0, the clickUp and the set to -1 calls
        // the listener once.
        assertEquals(4, calls[0]);
    }
}
