package textinput;

import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * A text field inside a TextInputLayout that shows its validation error. hasError is true while
 * the wrapper shows an error.
 */
public class ValidatedInput {
    private final EditText editText;
    private final TextInputLayout wrapper;

    public ValidatedInput(View view, int editTextId, int wrapperId) {
        editText = view.findViewById(editTextId);
        wrapper = view.findViewById(wrapperId);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public Context getContext() {
        return editText.getContext();
    }

    public String getText() {
        return editText.getText().toString();
    }

    /**
     * A null error clears the one shown.
     */
    public void setError(String error) {
        wrapper.setError(error);
    }

    public boolean hasError() {
        return wrapper.getError() != null;
    }
}
