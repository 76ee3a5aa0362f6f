/*
 * Stand-in for the host IDE's DataBindingContext: a JFace one with short forms for binding a
 * text or a spinner.
 */
package io.toro.coder.ui.databind;

import java.util.function.Function;

import org.eclipse.core.databinding.Binding;
import org.eclipse.core.databinding.UpdateValueStrategy;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class DataBindingContext extends org.eclipse.core.databinding.DataBindingContext {

    /**
     * The validator's status shows on the page; a null status is OK.
     */
    public Binding bind(Text text, IObservableValue<String> value, Function<String, IStatus> validator) {
        UpdateValueStrategy<String, String> toModel = new UpdateValueStrategy<String, String>()
            .setAfterGetValidator(s -> {
                IStatus status = validator.apply(s);
                return status == null ? Status.OK_STATUS : status;
            });
        return bindValue(WidgetProperties.text(SWT.Modify).observe(text), value, toModel, null);
    }

    /**
     * Runs the validators of every binding on the widgets' values, so the page shows their status
     * before any edit.
     */
    public void refreshValidationStatus() {
        getBindings().forEach(binding -> ((Binding) binding).validateTargetToModel());
    }

    public Binding bind(Spinner spinner, IObservableValue<Integer> value) {
        return bindValue(WidgetProperties.spinnerSelection().observe(spinner), value);
    }
}
