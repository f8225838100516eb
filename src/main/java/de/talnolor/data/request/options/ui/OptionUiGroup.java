/*
 * Container definition whose children may be options or further groups, read from JSON with the
 * group style under "gui" and defaulting to INLINE. A group counts as active when any child does,
 * so nested groups are checked recursively.
 */
package de.talnolor.data.request.options.ui;

import com.google.gson.annotations.SerializedName;
import talnolor.RequestParams2;

import java.util.ArrayList;
import java.util.List;

public class OptionUiGroup extends OptionUiDefinition {

    @SerializedName("gui")
    private GroupType groupType = GroupType.INLINE;

    private List<OptionUiDefinition> children = new ArrayList<>();

    private boolean hideOptionDescription;

    private String trackingKey;

    @Override
    public Type getType() {
        // Always GROUP, regardless of the inherited type field.
        return Type.GROUP;
    }

    public List<OptionUiDefinition> getChildren() {
        return children;
    }

    public void setChildren(List<OptionUiDefinition> children) {
        this.children = children;
    }

    public GroupType getGroupType() {
        return groupType;
    }

    public void setGroupType(GroupType groupType) {
        this.groupType = groupType;
    }

    public String getTrackingKey() {
        return trackingKey;
    }

    public void setTrackingKey(String trackingKey) {
        this.trackingKey = trackingKey;
    }

    public boolean isHideOptionDescription() {
        return hideOptionDescription;
    }

    @Override
    public boolean isActive(RequestParams2 currentRequest) {
        // Returns at the first active child; an empty list yields false. Example: children
        // inactive then active returns true on the second.
        for (OptionUiDefinition child : children) {
            if (child.isActive(currentRequest)) {
                return true;
            }
        }
        return false;
    }

    public enum GroupType {
        INLINE,
        FRAME,
        SUBSCREEN
    }
}
