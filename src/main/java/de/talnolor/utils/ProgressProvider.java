/*
 * Flattens a stop sequence or a connection's sections into one item list and records where each
 * section starts. Positions are then expressed as item index times 10000. getSectionProgress maps
 * a section and an offset to such a value. updateProgress derives the current position from a
 * sequence's current stop and percentage. The item count at each add call becomes the new
 * section's offset, so data is added after clear().
 */
package de.talnolor.utils;

import de.talnolor.data.StopOver;
import de.talnolor.data.JourneyStops;
import de.talnolor.data.DepartureFilter;

import talnolor.Section;
import talnolor.ConSection;
import talnolor.Connection2;

import java.util.ArrayList;

public class ProgressProvider {
    /**
     * This value is returned for an unknown section and stored as the progress when nothing is
     * known.
     */
    public static final int LAST_INDEX = -1;
    public final ArrayList<Object> items = new ArrayList<>();
    public final ArrayList<SectionInfo> sections = new ArrayList<>();
    public final boolean useServerProgress;
    public int progress = -1;
    public boolean complete = false;
    public int baseProgress;

    public static class SectionInfo {
        public final int startIndex;
        public final boolean serverSection;

        public SectionInfo(int startIndex, boolean serverSection) {
            this.startIndex = startIndex;
            this.serverSection = serverSection;
        }
    }

    public static int scale(int i) {
        // Example: item 3 becomes 30000, and any negative index becomes -1.
        return i < 0 ? -1 : 10000 * i;
    }

    public ProgressProvider(boolean useServerProgress) {
        this.useServerProgress = useServerProgress;
    }

    public void update() {
        // no-op
    }

    public final synchronized void addSequence(JourneyStops stopSeq) {
        // This runs before the stops are added, so items.size() is still this sequence's offset.
        updateProgress(stopSeq);
        sections.add(new SectionInfo(items.size(), true));
        for (int i = 0; i < stopSeq.size(); i++) {
            StopOver stopOver = stopSeq.get(i);
            // With server progress, stops that have neither an arrival nor a departure time are
            // left out.
            if (!useServerProgress || stopOver.arrivalTime >= 0 || stopOver.departureTime >= 0) {
                items.add(stopOver);
            }
        }
        DepartureFilter attributes = stopSeq.departureFilter;
        baseProgress = attributes == null ? 0 : attributes.getValue();
    }

    public void addConnection(Connection2 cn) {
        for (int i = 0; i < cn.getSectionCount(); i++) {
            if (cn.getSection(i) instanceof ConSection) {
                addSequence((((ConSection) cn.getSection(i)).getStops()));
            }
            else {
                Section section = cn.getSection(i);
                synchronized (this) {
                    // These sections are flagged false because this branch only gets sections that
                    // are not ConSection. Each adds a departure item and an arrival item.
                    sections.add(new SectionInfo(items.size(), section instanceof ConSection));
                    items.add(section.getDeparture());
                    items.add(section.getArrival());
                }
            }
        }
        baseProgress = cn.getAttributes().getValue();
    }

    public final boolean isServerSectionAt(int index) {
        ArrayList<SectionInfo> sections = this.sections;
        int i = sections.size();
        // search backwards for the section that contains the index
        while (--i > 0 && sections.get(i).startIndex > index) {
        }
        // At least one section must exist. The search stops at the last section whose start is not
        // above index, or at section 0. Example: starts 0, 4 and 9 with index 6 give the section
        // starting at 4.
        return sections.get(i).serverSection;
    }

    public final void updateProgress(JourneyStops stopSeq) {
        // Use the current progress property of the StopSequence if possible
        if (stopSeq.currentStopIndex < 0 || stopSeq.progressPercent < 0) {
            return;
        }

        // Only the first sequence with a known position sets progress, unless an earlier one has
        // already reached its end.
        if (progress < 0 || complete) {
            int newPosition = items.size() + stopSeq.currentStopIndex;

            progress = scale(newPosition);
            if (progress >= 0) {
                // Example: 5 earlier items, current stop 2 and 40 percent give 70000 + 4000 =
                // 74000.
                progress += stopSeq.progressPercent * 10000 / 100;
            }

            newPosition = items.size() + stopSeq.size() - 1;
            if (progress >= scale(newPosition)) {
                complete = true;
            }
        }
    }

    public final synchronized int getSectionProgress(int startIndex, int sectionLength) {
        if (startIndex < 0 || startIndex >= sections.size()) {
            return LAST_INDEX;
        }

        SectionInfo sectionInfo = sections.get(startIndex);
        int index = sectionInfo.startIndex + sectionLength;

        // Example: with sections starting at 0 and 4 and 7 items, length -1 gives item 3 for
        // section 0 and item 6 for section 1.
        if (sectionLength == -1) {
            // Use the end of the section as progress
            index = startIndex == sections.size() - 1 ? items.size() : sections.get(startIndex + 1).startIndex;
            index -= 1;
        }

        return scale(index);
    }

    public int getProgress() {
        return progress;
    }

    public synchronized void clear() {
        items.clear();
        sections.clear();
        progress = LAST_INDEX;
        complete = false;
    }

}
