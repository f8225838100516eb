/*
 * Holds the fields of a configured news channel as given, with one exception: a null push id is
 * replaced by an empty string. The subscribed flag is the only field that can change after
 * construction, through its setter.
 */
package de.talnolor.data.rss;

/** An RSS channel (news feed) from the app's configuration, with what its feed says about itself. */
public class RssChannel {

    private final String id;
    private final String name;
    private final String url;
    private final String link;
    private final boolean subscribable;
    private final boolean automaticDisplay;
    private final String description;
    private final long publishDate;
    private final int listPosition;
    private final RssImage image;
    private final String pushId;
    /**
     * This is the only mutable field, so two screens that hold the same instance see each other's
     * subscribe changes.
     */
    private boolean hasSubscribed;

    public RssChannel(String id, String name, String url, String link, boolean subscribable, boolean automaticDisplay,
                      String description, long publishDate, int listPosition, RssImage image, String pushId,
                      boolean hasSubscribed) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.link = link;
        this.subscribable = subscribable;
        this.automaticDisplay = automaticDisplay;
        this.description = description;
        this.publishDate = publishDate;
        this.listPosition = listPosition;
        this.image = image;
        // A null push id becomes "", so getPushId never returns null. A check for "no push id"
        // must test for the empty string, not for null.
        this.pushId = pushId == null ? "" : pushId;
        this.hasSubscribed = hasSubscribed;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLink() {
        return link;
    }

    public boolean getSubscribable() {
        return subscribable;
    }

    public boolean getAutomaticDisplay() {
        return automaticDisplay;
    }

    public String getDescription() {
        return description;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public int getListPosition() {
        return listPosition;
    }

    public RssImage getImage() {
        return image;
    }

    public String getPushId() {
        return pushId;
    }

    public boolean getHasSubscribed() {
        return hasSubscribed;
    }

    /**
     * Changing this only updates the object in memory; nothing here stores the change or sends it
     * anywhere.
     */
    public void setHasSubscribed(boolean hasSubscribed) {
        this.hasSubscribed = hasSubscribed;
    }
}
