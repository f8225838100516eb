/*
 * Screen that lets the user name a shortcut built from request parameters passed in its arguments.
 * onAttach parses the serialized parameters into ShortcutData, and onCreateView prefills the name
 * field from that data and attaches the text watcher and add-button handler. onResume then enables
 * the add button only for a non-empty name. onCreateView reads shortcutData.type, so onAttach must
 * have set shortcutData first.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public class ShortcutEditorScreen extends BaseScreenFragment {

    public static final int MODE_DEFAULT = 0;

    public View rootView;

    public Button addButton;
    public EditText nameInput;
    public CheckBox autoRequestCheck;
    public CheckBox currentTimeCheck;

    public ShortcutData shortcutData;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        Bundle extras = getArguments();
        if (extras != null) {
            String reqParamsStr = extras.getString("de.talnolor.ui.screen.ShortcutEditorScreen.EXTRA_REQ_PARAMS");
            // Only connection and station requests create shortcut data; any other parse result
            // leaves shortcutData unset.
            RequestParams2 requestParams = RequestParams2.parseParams(reqParamsStr);
            if (requestParams instanceof ConnectionRequest) {
                shortcutData = new ShortcutData((ConnectionRequest) requestParams);
            } else if (requestParams instanceof TalnolorStationRequest) {
                shortcutData = new ShortcutData((TalnolorStationRequest) requestParams);
            }
        }
        editorMode = true;
        setTitle(context.getString(R.string.haf_shortcut_editor_screen_title));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.haf_screen_shortcut_editor, container, false);
        autoRequestCheck = rootView.findViewById(R.id.check_auto_request);
        currentTimeCheck = rootView.findViewById(R.id.check_current_time);
        addButton = rootView.findViewById(R.id.btn_shortcut_add);
        nameInput = rootView.findViewById(R.id.input_shortcut_name);

        String name = "";
        Context context = requireContext();
        // Type 1 uses the start location plus a departure or arrival label, for example start A
        // with departure gives "A - " followed by the departure text; type 2 joins start and
        // target with the arrow string; any other type leaves the name empty.
        switch (shortcutData.type) {
            case 1:
                RequestParams2 stationRequest = shortcutData.params;
                String talnolorStationShortcutName = context.getString(
                        stationRequest.departure
                                ? R.string.haf_shortcut_editor_screen_depart
                                : R.string.haf_shortcut_editor_screen_arrival
                );
                name = stationRequest.startLocation.getName() + " - " + talnolorStationShortcutName;
                break;
            case 2:
                ConnectionRequest connectionRequest = shortcutData.connectionRequest;
                name = connectionRequest.startLocation.getName()
                        + " " + context.getString(R.string.haf_arrow_right) + " "
                        + connectionRequest.getTargetLocation().getName();
                break;
        }
        nameInput.setText(name);
        nameInput.addTextChangedListener(new NameTextWatcher(this));
        addButton.setOnClickListener(new AddClickListener(this));

        return rootView;
    }


    @Override
    public final void onPause() {
        super.onPause();
        // Hides the keyboard when the screen is paused, so it does not stay open over whatever
        // comes next.
        AppUtils.hideKeyboard(requireContext(), rootView);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The watcher was added after setText, so it never saw the prefilled name; this check sets
        // the button state from the current text.
        addButton.setEnabled(nameInput.getText().length() != 0);
    }
}
