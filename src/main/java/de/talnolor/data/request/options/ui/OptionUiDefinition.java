package de.talnolor.data.request.options.ui;

import com.google.gson.annotations.SerializedName;
import talnolor.RequestParams2;

import java.util.List;

public class OptionUiDefinition {

    private Type type = Type.OPTION;

    @SerializedName("icon")
    private String iconId;

    @SerializedName("name")
    private String nameId;

    @SerializedName("description")
    private String descriptionId;

    @SerializedName("contentDescription")
    private String contentDescriptionId;
    private String url;

    private List<OptionsTooltip> tooltips;

    private DescriptionProviderType descriptionProvider = DescriptionProviderType.DEFAULT;

    /**
     * Configures visibility of this element: Options elements are only visible if they are active, groups are only visible if at least one of their sub options is active
     * However, if this is set to true, the option will be visible no matter if active or not.
     */
    private boolean constraintDisablesOption;

    private boolean addDividers;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconResourceName) {
        this.iconId = iconResourceName;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public void setDescriptionId(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    public String getContentDescriptionId() {
        return contentDescriptionId;
    }

    public void setContentDescriptionId(String contentDescriptionId) {
        this.contentDescriptionId = contentDescriptionId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<OptionsTooltip> getTooltips() {
        return tooltips;
    }

    public DescriptionProviderType getDescriptionProvider() {
        return descriptionProvider;
    }

    public void setDescriptionProvider(DescriptionProviderType descriptionProvider) {
        this.descriptionProvider = descriptionProvider;
    }

    public boolean isConstraintDisablesOption() {
        return constraintDisablesOption;
    }

    public void setAddDividers(boolean addDividers) {
        this.addDividers = addDividers;
    }

    public boolean isAddDividers() {
        return addDividers;
    }

    /**
     * Determines if the represented item is active for the given request.
     * By default, every item is active.
     *
     * @param currentRequest the current request
     * @return true, if this item is active
     */
    public boolean isActive(RequestParams2 currentRequest) {
        return true;
    }

    public final boolean isVisible(RequestParams2 currentRequest) {
        return constraintDisablesOption || isActive(currentRequest);
    }

    public enum Type {
        OPTION,
        GROUP,
        PRODUCTS,
        VIA,
        ANTI_VIA,
        LINE_FILTER,
        DIRECTION
    }

    public enum DescriptionProviderType {
        DEFAULT,
        EMPTY,
        PRODUCTS, DURATION
    }
}
