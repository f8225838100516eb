/*
 * Attaches emoji handling to an EditText. The constructor rejects null and creates the impl. The
 * impl registers a text watcher on the field and installs one editable factory shared by every
 * field. That factory is created lazily the first time under a lock.
 */
package talnolor;

import android.widget.EditText;

import androidx.annotation.NonNull;

public final class EmojiEditTextHelper {

    public final EmojiEditTextImpl impl;

    public EmojiEditTextHelper(@NonNull EditText editText) {
        // Fails fast with a clear message before the impl touches the view.
        if (editText == null)
            throw new NullPointerException("editText cannot be null");

        this.impl = new EmojiEditTextImpl(editText);
    }

    public static final class EmojiEditTextImpl extends EmojiHelperBase {

        public final EditText editText;

        public final EmojiTextWatcher watcher;

        public EmojiEditTextImpl(@NonNull EditText editText) {
            this.editText = editText;
            this.watcher = new EmojiTextWatcher(editText);
            editText.addTextChangedListener(this.watcher);
            // The outer check skips the lock once the factory exists. The inner check stops two
            // threads that both saw null from each creating a factory.
            if (EmojiEditableFactory.instance == null) {
                synchronized (EmojiEditableFactory.lock) {
                    if (EmojiEditableFactory.instance == null)
                        EmojiEditableFactory.instance = new EmojiEditableFactory();
                }
            }
            // Every helper installs the same factory instance.
            editText.setEditableFactory(EmojiEditableFactory.instance);
        }
    }

    public static class EmojiHelperBase {

    }
}
