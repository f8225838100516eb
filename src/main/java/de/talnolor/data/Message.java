/*
 * Holds a notice's texts, links, colour and tags in private fields that only the nested Builder
 * writes. The Builder creates one Message up front and each setter writes straight into it, so its
 * message field shows every value set so far. Every setter passes through open(), so once a caller
 * sets built to true no setter can change the message. Tags come back as a read-only view.
 */
package de.talnolor.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A notice about a connection, section, journey or location: type, head line, lead and text,
 * priority (lower is more important), links, colour and tags. Built with {@link Builder}.
 */
public class Message {
    private String type;
    private String head;
    private String lead;
    private String text;
    private String id;
    private String reference;
    private int priority;
    /**
     * Pairs with urlTexts by index: the text for urls.get(i) is urlTexts.get(i). getUrlCount
     * counts this list only, so urlText(i) needs the texts list to be at least as long.
     */
    private final List<String> urls = new ArrayList<>();
    private final List<String> urlTexts = new ArrayList<>();
    private boolean global;
    private int color;
    /**
     * Insertion-ordered set: a tag added twice is kept once, at its first position.
     */
    private final Set<String> tags = new LinkedHashSet<>();
    private TariffExternalLink extContent;

    public TariffExternalLink getExtContent() {
        return extContent;
    }

    public String getType() {
        return type;
    }

    public String getHead() {
        return head;
    }

    public String getLead() {
        return lead;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getReference() {
        return reference;
    }

    public int getPriority() {
        return priority;
    }

    public int getUrlCount() {
        return urls.size();
    }

    public String url(int index) {
        return urls.get(index);
    }

    public String urlText(int index) {
        return urlTexts.get(index);
    }

    public boolean isGlobal() {
        return global;
    }

    public int getColor() {
        return color;
    }

    /**
     * A read-only view, not a copy: tags added later through the Builder show up in it, and
     * callers can't change it.
     */
    public Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    /** A message with neither head nor text shows nothing and is not stored. */
    public boolean isHidden() {
        // Lead counts too, so a message with only a lead is shown; an empty head "" is not null
        // and also keeps it shown.
        return head == null && lead == null && text == null;
    }

    /** Fills a message; {@link #message} is the result. */
    public static class Builder {
        public final Message message = new Message();
        public boolean built;

        /**
         * Guard shared by every setter: it throws IllegalStateException once built is true, before
         * any field is written.
         */
        private Message open() {
            if (built) {
                throw new IllegalStateException("message already built");
            }
            return message;
        }

        public Builder setType(String type) {
            open().type = type;
            return this;
        }

        public Builder setHead(String head) {
            open().head = head;
            return this;
        }

        public Builder setLead(String lead) {
            open().lead = lead;
            return this;
        }

        public Builder setText(String text) {
            open().text = text;
            return this;
        }

        public Builder setId(String id) {
            open().id = id;
            return this;
        }

        public Builder setReference(String reference) {
            open().reference = reference;
            return this;
        }

        public Builder setPriority(int priority) {
            open().priority = priority;
            return this;
        }

        /** Sets the links and their texts, pairwise. */
        public Builder setUrls(List<String> urls, List<String> texts) {
            // Replaces rather than appends: both lists are cleared first, so two calls with two
            // links each leave two links, not four.
            Message m = open();
            m.urls.clear();
            m.urls.addAll(urls);
            m.urlTexts.clear();
            m.urlTexts.addAll(texts);
            return this;
        }

        public Builder setGlobal(boolean global) {
            open().global = global;
            return this;
        }

        public Builder setColor(int color) {
            open().color = color;
            return this;
        }

        public Builder addTag(String tag) {
            open().tags.add(tag);
            return this;
        }

        public Builder setExtContent(TariffExternalLink extContent) {
            open().extContent = extContent;
            return this;
        }
    }
}
