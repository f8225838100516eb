package talnolor;

import android.content.Context;
import android.view.View;

import de.talnolor.shortcuts.ShortcutType;

/**
 * The shortcut editor's "add": the request becomes a home-screen shortcut under the name typed, searching
 * at once (auto request) and from the current time as checked; its use is counted as a shortcut candidate
 * ({@link ShortcutUpdateTask}); then the editor closes.
 */
public final class AddClickListener implements View.OnClickListener {
    private final ShortcutEditorScreen screen;

    public AddClickListener(ShortcutEditorScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        Context context = screen.requireContext();
        ShortcutData data = screen.shortcutData;
        String name = screen.nameInput.getText().toString();
        AppClosedReminderInfo.getInstance(context).pinShortcut(data.params, data.type, name,
                screen.currentTimeCheck.isChecked(), screen.autoRequestCheck.isChecked());
        ShortcutType type = data.type == 1 ? ShortcutType.STATION_TABLE : ShortcutType.CONNECTION;
        PayloadValue first = new PayloadValue(data.params.startLocation);
        PayloadValue second = data.connectionRequest != null ? new PayloadValue(data.connectionRequest.getTargetLocation()) : null;
        new ShortcutUpdateTask(context, ShortcutRepository.getInstance(), type,
                () -> data.params.serialize(0),
                () -> ShortcutPayload.create(context, name, first, second)).execute(new Void[0]);
        FragmentNavigator.of(screen).goBack();
    }
}
