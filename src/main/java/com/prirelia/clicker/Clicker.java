package com.prirelia.clicker;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * A counter whose value always stays within 0..MaxValue and wraps around at both ends.
 */
public class Clicker {

    /**
     * The maximum value the Clicker can have.
     */
    public static final int MaxValue = 9999;

    private int clickerId;
    private int value;
    private DecimalFormat decimalFormat;
    private IClickerChangedListener clickerChangedListener;

    public Clicker(int clickerId) {
        this.clickerId = clickerId;
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setGroupingSeparator(' ');
        // The pattern uses grouping size 1 with a space separator and four minimum digits. For
        // example, 5 is shown as "0 0 0 5" and 1234 as "1 2 3 4".
        this.decimalFormat = new DecimalFormat("0,0,0,0", otherSymbols);
    }

    /**
     * Register a ClickerChanged listener. To unregister the currently registered listener, set the
     * parameter value to be null.
     * 
     * @param listener The listener which will be notified when the Clicker value has been changed.
     */
    public void setClickerChangedListener(IClickerChangedListener listener) {
        this.clickerChangedListener = listener;
    }

    public int getClickerId() {
        return this.clickerId;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Out-of-range values wrap instead of being clamped: -1 becomes 9999 and 10000 becomes 0. Any
     * other out-of-range input, such as -5 or 20000, also jumps straight to the opposite end. The
     * listener is notified even when the value does not change.
     */
    public void setValue(int value) {
        if (value < 0) {
            this.value = Clicker.MaxValue;
            this.OnValueChanged();
        }
        else if (value > Clicker.MaxValue) {
            this.value = 0;
            this.OnValueChanged();
        }
        else {
            this.value = value;
            this.OnValueChanged();
        }
    }

    /**
     * Increase value by 1. If value is at maximum, start from 0 again.
     */
    public void clickUp() {
        this.setValue(this.value + 1);
    }

    /**
     * Decrease value by 1. If value is at minimum, start from maximum again.
     */
    public void clickDown() {
        this.setValue(this.value - 1);
    }

    /**
     * Get the Clicker value formatted as a string. Used for displaying.
     * 
     * @return Clicker value formatted as a string of four space-separated digits, e.g. 5 is
     *         represented as "0 0 0 5".
     */
    public String getValueAsString() {
        return this.decimalFormat.format(this.value);
    }

    @Override
    public String toString() {
        return "Clicker [id: " + this.clickerId + ", value: " + this.value + "]";
    }

    /**
     * With no listener set, a value change is simply not announced.
     */
    private void OnValueChanged() {
        if (this.clickerChangedListener != null) {
            this.clickerChangedListener.onValueChanged();
        }
    }

    /**
     * Interface for a Clicker listener which will be notified when a Clicker changes.
     */
    public interface IClickerChangedListener {
        public void onValueChanged();
    }

}
