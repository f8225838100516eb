package talnolor;

import android.text.Editable;
import android.text.TextWatcher;

/** The shortcut editor's name field: "add" is enabled while the name is not empty. */
public final class NameTextWatcher implements TextWatcher {
    private final ShortcutEditorScreen screen;

    public NameTextWatcher(ShortcutEditorScreen screen) {
        this.screen = screen;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        screen.addButton.setEnabled(s.length() != 0);
    }
}
