package de.talnolor.data;

import talnolor.AboStringConverter;
import talnolor.ProductCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * A push subscription (abo): what the push server watches for the user, and how it notifies.
 * Subclasses say what is watched (a connection, a commuter interval, a journey).
 */
public abstract class PushAbo implements PushSubscription {

    public enum Status {
        ACTIVE, PAUSED, INACTIVE, EXPIRED
    }

    private String id;
    private Status status = Status.ACTIVE;
    private boolean[] selectedWeekdays = new boolean[]{true, true, true, true, true, true, true};
    private String partDescription;
    private List<String> monitorFlags = new ArrayList<>();
    private MyCalendar endDate;
    private List<String> subscribedChannelIds = new ArrayList<>();
    private boolean noSound;
    private MyCalendar pauseLimit;
    private int notifyDepartureWithoutRTMin;
    private int notifyLeadTime;
    private int notifyInitialDelay;
    private List<PushEvent> events = new ArrayList<>();

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean[] getSelectedWeekdays() {
        return selectedWeekdays;
    }

    public void setSelectedWeekdays(boolean[] selectedWeekdays) {
        this.selectedWeekdays = selectedWeekdays;
    }

    public String getPartDescription() {
        return partDescription;
    }

    public void setPartDescription(String partDescription) {
        this.partDescription = partDescription;
    }

    public List<String> getMonitorFlags() {
        return monitorFlags;
    }

    public void setMonitorFlags(List<String> monitorFlags) {
        this.monitorFlags = monitorFlags;
    }

    public void addMonitorFlags(List<String> flags) {
        for (String flag : flags) {
            if (!monitorFlags.contains(flag)) {
                monitorFlags.add(flag);
            }
        }
    }

    /** Adds the flags of a comma-separated list (as the settings give them). */
    public void addMonitorFlags(String flags) {
        addMonitorFlags(AboStringConverter.stringListFromString(flags));
    }

    /** Which vehicles the alarm watches, as a ProductCategory mode; an alarm knows no more than "any". */
    public int getLegMode() {
        return ProductCategory.MODE_MIXED;
    }

    public MyCalendar getEndDate() {
        return endDate;
    }

    public void setEndDate(MyCalendar endDate) {
        this.endDate = endDate;
    }

    public List<String> getSubscribedChannelIds() {
        return subscribedChannelIds;
    }

    public void setSubscribedChannelIds(List<String> subscribedChannelIds) {
        this.subscribedChannelIds = subscribedChannelIds;
    }

    public boolean getNoSound() {
        return noSound;
    }

    public void setNoSound(boolean noSound) {
        this.noSound = noSound;
    }

    /** Until when the abo is paused; null when it is not paused. */
    public MyCalendar getPauseLimit() {
        return pauseLimit;
    }

    public void setPauseLimit(MyCalendar pauseLimit) {
        this.pauseLimit = pauseLimit;
    }

    public int getNotifyDepartureWithoutRTMin() {
        return notifyDepartureWithoutRTMin;
    }

    public void setNotifyDepartureWithoutRTMin(int minutes) {
        this.notifyDepartureWithoutRTMin = minutes;
    }

    public int getNotifyLeadTime() {
        return notifyLeadTime;
    }

    public void setNotifyLeadTime(int notifyLeadTime) {
        this.notifyLeadTime = notifyLeadTime;
    }

    public int getNotifyInitialDelay() {
        return notifyInitialDelay;
    }

    public void setNotifyInitialDelay(int notifyInitialDelay) {
        this.notifyInitialDelay = notifyInitialDelay;
    }

    /** The messages the server sent for this abo, oldest first. */
    public List<PushEvent> getEvents() {
        return events;
    }

    public void setEvents(List<PushEvent> events) {
        this.events = events;
    }

    /** Whether the abo is paused at the given time. */
    public boolean isPausedAt(long timeMillis) {
        return pauseLimit != null && pauseLimit.getTimeMillis() > timeMillis;
    }

    /** Whether the abo repeats on weekdays. */
    public boolean isRepetitionSet() {
        if (selectedWeekdays == null) return false;
        for (boolean day : selectedWeekdays) {
            if (day) return true;
        }
        return false;
    }

    /** The abo's kind as the push server and the local store name it. */
    public abstract String getType();

    /** A short text that tells the user what is watched. */
    public abstract String getDescription();
}
