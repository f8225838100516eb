package de.talnolor.data;

/**
 * One message the push server sent for an abo: when, its text, and whether the user has seen it.
 */
public class PushEvent {
    private final String aboId;
    private final long time;
    private final String title;
    private final String text;
    private boolean read;

    public PushEvent(String aboId, long time, String title, String text, boolean read) {
        this.aboId = aboId;
        this.time = time;
        this.title = title;
        this.text = text;
        this.read = read;
    }

    public String getAboId() {
        return aboId;
    }

    public long getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
