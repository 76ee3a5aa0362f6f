/*
 * Stand-in for the host IDE's NumberCellEditor: a text cell editor whose value is a number of the
 * given type within bounds; other text is not a valid value.
 */
package io.toro.coder.gloop.ui.property.celleditor;

import java.math.BigDecimal;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

public class NumberCellEditor extends TextCellEditor {
    private boolean allowNull = true;
    private long min = Long.MIN_VALUE;
    private long max = Long.MAX_VALUE;
    private Class<? extends Number> numberType = Integer.class;

    public NumberCellEditor(Composite parent) {
        super(parent);
        setValidator(value -> {
            String text = String.valueOf(value).trim();
            if (text.isEmpty() && allowNull) {
                return null;
            }
            try {
                long number = new BigDecimal(text).longValueExact();
                return number >= min && number <= max ? null
                    : String.format("The number must be from %d to %d", min, max);
            } catch (ArithmeticException | NumberFormatException e) {
                return "Not a whole number: " + text;
            }
        });
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public void setBounds(long min, long max) {
        this.min = min;
        this.max = max;
    }

    public void setNumberType(Class<? extends Number> numberType) {
        this.numberType = numberType;
    }

    @Override
    protected Object doGetValue() {
        String text = ((String) super.doGetValue()).trim();
        if (text.isEmpty()) {
            return null;
        }
        long number = new BigDecimal(text).longValueExact();
        return numberType == Integer.class ? (Number) Integer.valueOf((int) number) : Long.valueOf(number);
    }

    @Override
    protected void doSetValue(Object value) {
        super.doSetValue(value == null ? "" : String.valueOf(value));
    }
}
