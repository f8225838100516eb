package de.talnolor.data;

/**
 * A notice about a connection, section, journey or location: head line, short and long text,
 * icon name and priority (lower is more important).
 */
public class Message {
    private final String id;
    private final String head;
    private final String shortText;
    private final String longText;
    private final String icon;
    private final int priority;

    public Message(String id, String head, String shortText, String longText, String icon, int priority) {
        this.id = id;
        this.head = head;
        this.shortText = shortText;
        this.longText = longText;
        this.icon = icon;
        this.priority = priority;
    }

    public String getId() {
        return id;
    }

    public String getHead() {
        return head;
    }

    public String getShortText() {
        return shortText;
    }

    public String getLongText() {
        return longText;
    }

    public String getIcon() {
        return icon;
    }

    public int getPriority() {
        return priority;
    }
}
