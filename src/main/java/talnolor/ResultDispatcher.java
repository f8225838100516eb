package talnolor;

import android.os.Bundle;

import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;

/**
 * Dispatches results to the owning screen.
 */
public final class ResultDispatcher implements ResultHandler {

    public final int mode;
    public final BaseFragment owner;

    /**
     * Initializes properties of ResultDispatcher.
     *
     * @param owner The owner.
     * @param mode  The mode. 0 - refresh a connection details screen. Otherwise - set the location result text.
     */
    public ResultDispatcher(BaseFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    /**
     * Dispatch results.
     *
     * @param result The result.
     * @param key    The key.
     */
    @Override
    public void onResult(Bundle result, String key) {
        switch (mode) {
            case 0:
                ((ConnectionDetailsScreen) owner).refreshView();
                return;
            default:
                LocationSearchFragment screen = (LocationSearchFragment) owner;
                String text = result.getString("LocationCameraInputScreen.LocationResultText", "");
                screen.getNameInput().setText(text);
                screen.getNameInput().setSelection(text.length());
                return;
        }
    }
}
