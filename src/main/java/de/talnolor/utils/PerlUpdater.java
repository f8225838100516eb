/*
 * Keeps an ordered list of PerlView markers in step with the progress of data loaded into a
 * ProgressProvider. Each perl gets a center progress when it is added. update() splits the gaps
 * between perls that have centers into min/max ranges and pushes the current progress to every
 * perl. setTimer repeats update() each second on the main thread until unsetTimer is called.
 * Loading new data clears both the provider and the perls, so perls are added afterwards.
 */
package de.talnolor.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import de.talnolor.app.MainConfig;
import de.talnolor.data.JourneyStops;
import de.talnolor.ui.view.perl.PerlView;

import talnolor.Connection2;

import java.util.concurrent.CopyOnWriteArrayList;

public class PerlUpdater {

    public final CopyOnWriteArrayList<PerlView> perls = new CopyOnWriteArrayList<>();
    public PerlView dummyPerl;
    public int progress;
    /**
     * Every change to the list resets this, so the next update() recomputes all ranges once.
     */
    public boolean progressCalculated = false;
    public final ProgressProvider progressProvider;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public PerlUpdater() {
        // When this flag is set, the plain provider is used, whose update() does nothing;
        // otherwise a TimedProgressProvider is used.
        if (MainConfig.instance.getBoolean("PERL_USE_SERVER_PROGRESS", false)) {
            progressProvider = new ProgressProvider(MainConfig.instance.useServerProgress());
        }
        else {
            progressProvider = new TimedProgressProvider(MainConfig.instance.useServerProgress());
        }
    }

    public void setConnection(Connection2 cn) {
        progressProvider.clear();
        progressProvider.addConnection(cn);
        clear();
    }

    public void setStopSequence(JourneyStops stopSeq) {
        progressProvider.clear();
        progressProvider.addSequence(stopSeq);
        clear();
    }

    public void setDummyPerl(PerlView view) {
        dummyPerl = view;
    }

    public void addOrUpdatePerl(PerlView perl, int sortIndex) {
        // A perl that is already listed leaves a dummy in its old slot, so later indices stay
        // where they are.
        if (perls.contains(perl)) {
            perls.set(perls.indexOf(perl), dummyPerl);
        }
        // Example: with two perls and sortIndex 4, slots 2 and 3 get dummies and the perl is
        // appended at index 4.
        if (sortIndex >= perls.size()) {
            // add dummy PerlViews until the actual viewPerl is reached.
            for (int i = perls.size(); i < sortIndex; i++) {
                perls.add(dummyPerl);
            }
            addPerl(perl, 0, sortIndex); // with real sortIndex
        }
        else {
            // This path sets no min/max; the next update() fills them in.
            perl.setCenterProgress(progressProvider.getSectionProgress(0, sortIndex));
            perls.set(sortIndex, perl); // replace dummy with actual perl.
            progressCalculated = false;
        }
    }

    public void addPerl(PerlView newPerl, int sortIndex, int totalSections) {
        insertPerlAfter(newPerl, null, sortIndex, totalSections);
    }

    public void insertPerlAfter(PerlView newPerl, @Nullable PerlView previousPerl, int sectionIndex, int totalSections) {
        newPerl.setCenterProgress(progressProvider.getSectionProgress(sectionIndex, totalSections));

        // If previousPerl is not found, indexOf gives -1 and the perl is appended at the end.
        int index = perls.indexOf(previousPerl) + 1;
        if (index <= 0) {
            index = perls.size();
        }
        perls.add(index, newPerl);
        progressCalculated = false;

        newPerl.setProgress(progress);
        // Until update() runs, a perl with a center gets a zero-width range, and one without a
        // center copies its neighbour's edge.
        if (newPerl.centerProgress >= 0) {
            newPerl.setMinProgress(newPerl.centerProgress);
            newPerl.setMaxProgress(newPerl.centerProgress);
        }
        else if (index > 0) {
            PerlView precedingPerl = perls.get(index - 1);
            newPerl.setMinProgress(precedingPerl.maxProgress);
            newPerl.setMaxProgress(precedingPerl.maxProgress);
        }
        else if (index < perls.size() - 1) {
            PerlView followingPerl = perls.get(index + 1);
            newPerl.setMinProgress(followingPerl.minProgress);
            newPerl.setMaxProgress(followingPerl.minProgress);
        }
    }

    public void addPerl(PerlView newPerl) {
        // Section -1 makes getSectionProgress return -1, so this perl has no center and takes its
        // range from its neighbours.
        addPerl(newPerl, -1, -1);
    }

    public void insertPerlAfter(PerlView newPerl, @Nullable PerlView previousPerl) {
        insertPerlAfter(newPerl, previousPerl, -1, -1);
    }

    public void deletePerl(PerlView perl) {
        if (perls.remove(perl)) {
            progressCalculated = false;
        }
    }

    public void clear() {
        perls.clear();
        progressCalculated = false;
    }

    // periodically refreshes the progress of all perls
    private final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            update();
            handler.postDelayed(this, 1000);
        }
    };

    public void setTimer() {
        handler.post(progressRunnable);
    }

    public void unsetTimer() {
        // The null token removes all pending work on this handler, including the reposted
        // runnable.
        handler.removeCallbacksAndMessages(null);
    }

    public void update() {
        if (!progressCalculated) {
            int startIndex = -1;
            int endIndex = -1;
            int i = 0;

            // loop over all perls and compute the min- and max-value for each
            while (i < perls.size() && perls.get(i).centerProgress < 0) {
                i++;
            }
            while (i < perls.size()) {
                int j = i + 1;
                while (j < perls.size() && perls.get(j).centerProgress < 0) {
                    j++;
                }
                // With fewer than two anchors nothing is assigned, and both edge indices stay at
                // -1.
                if (j >= perls.size()) {
                    break;
                }

                if (startIndex < 0) {
                    startIndex = i;
                }

                int iProgress = perls.get(i).centerProgress;
                int jProgress = perls.get(j).centerProgress;
                int diff = jProgress - iProgress;
                int halfPartCount = (j - i) * 2;
                int maxIdx = iProgress;
                for (int k = i; k <= j; k++) {
                    if (k > i) {
                        perls.get(k).setMinProgress(maxIdx);
                    }
                    if (k < j) {
                        // Ranges meet halfway between perls. Example: centers 0 at i=0 and 40000
                        // at j=2 give halfPartCount 4, so perl 0 ends at 10000, perl 1 spans 10000
                        // to 30000 and perl 2 starts at 30000.
                        maxIdx = iProgress + diff * ((k - i) * 2 + 1) / halfPartCount;
                        perls.get(k).setMaxProgress(maxIdx);
                    }
                }
                endIndex = j;
                i = j;
            }

            // assign same min and max values to all points at the beginning
            if (startIndex >= 0) {
                int idx = perls.get(startIndex).centerProgress;
                // Leading perls collapse onto the first anchor's center. That anchor's min is set
                // here because no pair sets it.
                for (int k = 0; k <= startIndex; k++) {
                    perls.get(k).setMinProgress(idx);
                }
                for (int k = 0; k < startIndex; k++) {
                    perls.get(k).setMaxProgress(idx);
                }
            }

            // assign same min and max values to all points at the end
            if (endIndex >= 0) {
                int idx = perls.get(endIndex).centerProgress;
                // Likewise, the last anchor's max and the range of every trailing perl end at the
                // last anchor's center.
                for (int k = endIndex; k < perls.size(); k++) {
                    perls.get(k).setMaxProgress(idx);
                }
                for (int k = endIndex + 1; k < perls.size(); k++) {
                    perls.get(k).setMinProgress(idx);
                }
            }
            progressCalculated = true;
        }

        progressProvider.update();
        progress = progressProvider.getProgress();
        for (int i = 0; i < perls.size(); i++) {
            perls.get(i).setProgress(progress);
        }
    }

    public void disableRecoloring() {
        // A later update() overwrites this zero with the provider's progress.
        progress = 0;
        for (int i = 0; i < perls.size(); i++) {
            perls.get(i).setProgress(progress);
        }
    }

}
