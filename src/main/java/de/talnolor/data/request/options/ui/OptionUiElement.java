/*
 * UI definition for a single request option, mapped from JSON where "gui" holds the widget kind
 * and "option" the option key. Its activity, and so its base-class visibility, follows the current
 * request's state for that key.
 */
package de.talnolor.data.request.options.ui;

import com.google.gson.annotations.SerializedName;
import talnolor.RequestParams2;

public class OptionUiElement extends OptionUiDefinition {

    @SerializedName("gui")
    private UiElement uiElement;

    @SerializedName("option")
    private String optionKey;

    private boolean hideOptionName;

    private String[] valueDescriptions;

    @Override
    public Type getType() {
        // Always OPTION, regardless of the inherited type field or setType.
        return Type.OPTION;
    }

    public UiElement getUiElement() {
        return uiElement;
    }

    public void setUiElement(UiElement uiElement) {
        this.uiElement = uiElement;
    }

    public String getOptionKey() {
        return optionKey;
    }

    public void setOptionKey(String optionKey) {
        this.optionKey = optionKey;
    }

    public String[] getValueDescriptions() {
        return valueDescriptions;
    }

    public void setValueDescriptions(String[] valueDescriptions) {
        this.valueDescriptions = valueDescriptions;
    }

    public boolean isHideOptionName() {
        return hideOptionName;
    }

    @Override
    public boolean isActive(RequestParams2 currentRequest) {
        // Not consulted by the inherited isVisible when constraintDisablesOption is true, since
        // that check short-circuits.
        return currentRequest.isOptionActive(optionKey);
    }

    public enum UiElement {
        CHECKBOX,
        MENU,
        SLIDER,
        TIMEPICKER,
        TEXT,
        RADIO
    }
}
