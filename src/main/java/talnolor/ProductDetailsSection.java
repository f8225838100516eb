/*
 * Supplies the header and child views for one section of a Connection2 to an expandable view. The
 * constructor inflates and configures the header ProductLineView and registers its PerlView with
 * the optional PerlUpdater. It then calls buildStops, so the header and the stop rows both exist
 * before any adapter method runs. getHeaderView rebinds the section on every call, while
 * getChildViews returns the same stop list each time.
 */
package talnolor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyStops;
import de.talnolor.data.StopOver;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.ui.view.ProductLineView;
import de.talnolor.ui.view.StopLineView;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.PerlUpdater;
import de.talnolor.utils.StyledLineResourceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProductDetailsSection implements ExpandView.Adapter {
    public final Context context;
    public final Connection2 connection;
    public final Section journey;
    public final int index;
    /**
     * Null until buildStops runs; once set, it also marks the stops as already built.
     */
    public ArrayList stopViews;
    public ProductLineView lineView;
    public PerlView perlView;
    /**
     * Indexed by the stop's position in the journey, not by its position in stopViews. Slot 0 and
     * the slots of filtered-out stops stay null.
     */
    public PerlView[] perlViews;
    public final PerlUpdater perlUpdater;
    public boolean built;
    /**
     * Expanded state of the header row. It starts false and is flipped only by the right command
     * button.
     */
    private boolean expanded;

    public ProductDetailsSection(Context context, final Connection2 connection, int sectionIndex,
                                 PerlUpdater perlUpdater, ConnectionDetailsAdapter.SectionLineInfo sectionLineInfo) {
        this.context = context;
        this.connection = connection;
        this.index = sectionIndex;
        this.journey = connection.getSection(sectionIndex);
        this.perlUpdater = perlUpdater;

        this.lineView = (ProductLineView) LayoutInflater.from(context).inflate(R.layout.haf_view_details_product, null, false);
        this.lineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));

        this.lineView.setPartialSearchListener(sectionLineInfo);
        this.lineView.setSection(journey, connection);
        this.lineView.setTag(journey);
        // the row's right button opens and closes its details (messages, travel infos, partial search)
        this.lineView.setRightCommandButtonIcon(lineView.hasDetailsToShow() ? R.drawable.haf_ic_expand : -1);
        this.lineView.setRightCommandButtonListener(v -> {
            // The state is flipped first and then pushed to both the view and the icon, which
            // keeps the two in step.
            expanded = !expanded;
            lineView.setExpanded(expanded);
            lineView.setRightCommandButtonIcon(expanded ? R.drawable.haf_ic_collapse : R.drawable.haf_ic_expand);
        });
        this.perlView = this.lineView.getPerlView();

        // The updater is optional; without one, the header's PerlView is never registered.
        if (perlUpdater != null) {
            perlUpdater.addPerl(this.perlView);
        }
        buildStops();
    }

    public void buildStops() {
        // This guard lets buildStops be called more than once; a second call returns without
        // inflating the views again.
        if (this.stopViews != null) {
            return;
        }


        this.stopViews = new ArrayList();
        // Sections other than ConSection get an empty stop list and no perlViews array, so
        // getChildViews returns an empty list for them.
        if (!(this.journey instanceof ConSection)) {
            return;
        }

        ConSection conSection = (ConSection) this.journey;
        JourneyStops journeyStops = conSection.getStops();
        // Example: 5 stops give i = 4, so perlViews has 4 slots and the loop visits stops 1 to 3,
        // leaving out the first and last stop. With 0 or 1 stops, Math.max keeps the array length
        // at 0 and the loop does not run.
        int i = journeyStops.size() - 1;
        this.perlViews = new PerlView[Math.max(i, 0)];
        Arrays.fill(this.perlViews, null);

        for (int i2 = 1; i2 < i; i2++) {

            StopOver stopOver = journeyStops.get(i2);
            // With the stop filter on, a stop gets a row only if its departure or arrival time is
            // above zero; with the filter off, every intermediate stop gets one.
            if (!AppConfig.instance.isStopFilterEnabled() || stopOver.departureTime > 0 || stopOver.arrivalTime > 0) {

                final StopLineView stopLineView = (StopLineView) LayoutInflater.from(this.context).inflate(R.layout.haf_view_details_stopover, null, false);
                stopLineView.setShowBottomDivider(context.getResources().getBoolean(R.bool.haf_dividers_enabled));

                XMLCustomActionToggleProvider registry = XMLCustomActionToggleProvider.getMenuProvider(context);
                final InfoMessageAdapter<StopOver> locationDecorator = new InfoMessageAdapter<>(context, connection, registry.getIconMenu("ConnectionDetailsLocation"), stopOver);

                final LocationInfoAdapter infoDecorator = new LocationInfoAdapter(context, registry.getIconMenu("ConnectionDetailsLocationInfo"), stopOver);
                StopInfo stopInfo = new StopInfo(context, stopOver, StyledLineResourceProvider.forDetails(context, this.journey), true, true, true, false, locationDecorator, null, infoDecorator, null);
                // Every stop row takes the section's cancellation, so all stops of a cancelled
                // section show as cancelled.
                stopInfo.isCancelled = conSection.getProblemState() == TalnolorDataTypes.ProblemState.CANCEL;
                stopLineView.setStop(stopInfo);

                stopLineView.setTag(stopOver);
                this.stopViews.add(stopLineView);
                // Stored at the stop's own index i2, so perlViews lines up with the journey's
                // stops rather than with the rows in stopViews.
                this.perlViews[i2] = stopLineView.perlView;
            }
        }
    }

    @Override
    public final ViewGroup getHeaderView() {
        // Rebinding before each return refreshes the header from the section's current data.
        lineView.setSection(journey, connection);
        return lineView;
    }

    @Override
    public List<View> getChildViews(ViewGroup viewGroup) {
        // Returns the list built in buildStops itself rather than a copy, so a caller that changes
        // it changes this adapter's children.
        return stopViews;
    }

    @Override
    public ArrayList getExtraViews() {
        // A fresh empty list on every call: this section never has extra views.
        return new ArrayList();
    }
}
