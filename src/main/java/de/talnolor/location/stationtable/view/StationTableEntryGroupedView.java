/*
 * Renders one station board row in a LinearLayout inflated from a fixed layout, with all data
 * taken from a StationTableEntryViewModel. setEntries or setViewModel put state into the view
 * model and then call updateViews. updateViews fills platform, direction, arrow, connection
 * station, product icon, line signet, time and journey messages, and builds a spoken content
 * description from the same entry. Views are looked up once in the constructor, and most are
 * null-checked before use. The message adapter is kept across updates and rebuilt when the entry's
 * stop-over object changes.
 */
package de.talnolor.location.stationtable.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.stationtable.R;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.StopOver;
import de.talnolor.ui.view.CustomListView;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;

import androidx.core.content.ContextCompat;
import talnolor.ConnectionDescriptionHelper;
import talnolor.JourneyAdapter;
import talnolor.ProfileRegistry;
import talnolor.StationTableEntry;
import talnolor.StationTableEntryViewModel;
import talnolor.StringHelper;
import talnolor.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class StationTableEntryGroupedView extends LinearLayout {

    public TextView directionView, timeView, platformView, arrowView, connectionStationView;
    public ImageView productIconView;
    public ProductSignetView signetView;
    public CustomListView upperMessageList;

    /**
     * Holds the entries and display flags; replaced by setViewModel, and read afresh on every
     * updateViews call.
     */
    public StationTableEntryViewModel viewModel;

    /**
     * Cached between updates and compared by stop-over reference in updateViews to avoid
     * rebuilding it.
     */
    public JourneyAdapter messageAdapter;


    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     */
    public StationTableEntryViewModel createViewModel() {
        return new StationTableEntryViewModel(getContext());
    }

    public StationTableEntryGroupedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewModel = createViewModel();

        // Inflate respective layout
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.haf_view_stationtable_entry_grouped, this, true);

        // Find views
        signetView = findViewById(R.id.text_line_name);
        arrowView = findViewById(R.id.text_arrow);
        directionView = findViewById(R.id.text_direction);
        connectionStationView = findViewById(R.id.text_anabstation);
        platformView = findViewById(R.id.text_platform);
        productIconView = findViewById(R.id.image_product_icon);
        timeView = findViewById(R.id.text_time);
        upperMessageList = findViewById(R.id.rt_connection_upper_message_list);
    }

    /**
     * Creates the adapter listing the journey messages of the given entry
     */
    public JourneyAdapter createJourneyAdapter(StationTableEntry entry) {

        ProfileRegistry registry = ProfileRegistry.getInstance(getContext());
        // Lists the messages of the entry's stop-over using the profile template named
        // StationBoardJourney.
        return new JourneyAdapter<>(getContext(), registry.getTemplate("StationBoardJourney"), entry.getStopOver(), false);
    }

    @SuppressLint("RtlHardcoded")
    public final void updateViews() {
        // With no view model nothing is updated, not even the content description.
        if (viewModel == null) return;
        //Update views for viewModel
        if (platformView != null) {
            ViewUtils.setTextAndVisible(platformView, viewModel.getPlatform(), !TextUtils.isEmpty(viewModel.getPlatform()));

            StationTableEntry platformEntry = viewModel.getEntry();
            boolean platformChanged;
            if (platformEntry == null) {
                platformChanged = false;
            } else {
                StopOver stopOver = platformEntry.getStopOver();
                // Only the flag for the shown direction colours the platform; the content
                // description below checks both flags.
                platformChanged = viewModel.departure ? stopOver.departurePlatformChanged : stopOver.arrivalPlatformChanged;
            }
            int colorRes = platformChanged ? de.talnolor.common.R.color.haf_platform_changed : de.talnolor.common.R.color.haf_text_normal;
            platformView.setTextColor(ContextCompat.getColor(viewModel.context, colorRes));
        }

        if (directionView != null) {
            directionView.setMaxLines(viewModel.getMaxLines());
            directionView.setEllipsize(viewModel.getEllipsize());
            StationTableEntry directionEntry = viewModel.getEntry();
            directionView.setText(directionEntry == null ? null : StringUtils.getJourneyDirection(viewModel.context, directionEntry, viewModel.departure));
            // Forcing RIGHT rather than END in right-to-left layouts is why RtlHardcoded is
            // suppressed.
            if (AppUtils.isRtl(getContext())) {
                directionView.setGravity(Gravity.RIGHT);
            }
        }

        // Departures show a right arrow, arrivals a left arrow.
        int arrowRes = viewModel.departure ? de.talnolor.common.R.string.haf_arrow_right : de.talnolor.common.R.string.haf_arrow_left;
        ViewUtils.setText(arrowView, viewModel.context.getString(arrowRes));

        if (connectionStationView != null) {
            ViewUtils.setTextAndVisible(connectionStationView, viewModel.getConnectionStation(), viewModel.showConnectionStation);
        }

        if (productIconView != null) {
            StationTableEntry productEntry = viewModel.getEntry();
            productIconView.setImageBitmap(productEntry == null ? null : new ProductResourceProvider(viewModel.context, productEntry).getBitmap(viewModel.iconType));
        }
        StationTableEntry iconEntry = viewModel.getEntry();
        // The bitmap is looked up again so that the icon view is hidden when there is no entry or
        // no bitmap for the icon type.
        ViewUtils.setVisible(productIconView, (iconEntry == null ? null : new ProductResourceProvider(viewModel.context, iconEntry).getBitmap(viewModel.iconType)) != null);

        if (signetView != null) {
            signetView.setProductAndVisibility(viewModel.getEntry() != null ? viewModel.getEntry().getProduct() : null);
        }

        if (timeView != null) {
            // Request a new layout pass before the width is read
            timeView.setLayoutParams(timeView.getLayoutParams());
            if (timeView != null)
                timeView.post(() -> {
                    if (timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft() > 0)
                        timeView.setText(viewModel.getEllipsizedText(timeView.getPaint(), timeView.getWidth() - timeView.getPaddingRight() - timeView.getPaddingLeft()));
                });
        }

        if (upperMessageList != null && viewModel.getEntry() != null) {

            StationTableEntry entry = viewModel.getEntry();

            // Rebuilt only when there is no adapter or the stop-over is a different object, so
            // repeated updates for the same entry reuse it; a null result from
            // createJourneyAdapter is rebuilt on every call.
            if (messageAdapter == null || messageAdapter.stopOver != viewModel.getEntry().getStopOver()) {
                messageAdapter = createJourneyAdapter(entry);
                // An adapter with no messages hides the list and its divider, as a null one does.
                if (messageAdapter != null && messageAdapter.getCount() > 0) {
                    upperMessageList.setAdapter(messageAdapter);
                    upperMessageList.setVisibility(VISIBLE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), true);
                    // Stored on the view model for the content description built below.
                    viewModel.messageText = messageAdapter.getMessageText();
                } else {
                    upperMessageList.setVisibility(GONE);
                    ViewUtils.setVisible(findViewById(R.id.rt_upper_message_list_divider), false);
                    viewModel.messageText = null;
                }
            }
        }

        // Set content description
        SpannableStringBuilder descr = null;
        Context context = viewModel.context;
        // The minute format is used as a regular expression in replaceAll below, where it is
        // replaced by the spoken minute word between spaces.
        String minuteFormat = context.getString(de.talnolor.common.R.string.haf_format_stationlist_minuten);
        String minuteText = " " + context.getString(de.talnolor.common.R.string.haf_descr_stationlist_minuten) + " ";
        StationTableEntry descrEntry = viewModel.getEntry();
        if (descrEntry != null) {
            StopOver stopOver = descrEntry.getStopOver();
            String lineText = ConnectionDescriptionHelper.getLineDescription(context, descrEntry.getStopOver().location, descrEntry);
            String directionText = ConnectionDescriptionHelper.getDirectionDescription(context, descrEntry, viewModel.departure);
            String platformText = !TextUtils.isEmpty(viewModel.getPlatform()) ? StringUtils.getPlatformDescription(context, stopOver, viewModel.departure) + " " : "";
            String typeText = context.getString(viewModel.departure ? de.talnolor.common.R.string.haf_descr_stationlist_departures
                    : de.talnolor.common.R.string.haf_descr_stationlist_arrivals);
            // Built with no paint and zero width, separately from the on-screen time text.
            String timeText = viewModel.getEllipsizedText(null, 0).toString().replaceAll(minuteFormat, minuteText);
            // The format gets line, direction, platform text followed by the platform-changed
            // notice if either stop-over flag is set, connection station, the departure or arrival
            // word, and time.
            descr = new SpannableStringBuilder(context.getResources()
                    .getString(de.talnolor.common.R.string.haf_descr_stationtable_product_entry, lineText, directionText,
                    StringHelper.appendAll(TextHelper.builderOf(platformText, " "),
                    stopOver.arrivalPlatformChanged || stopOver.departurePlatformChanged ? context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_platform_changed)
                    : "", " "), viewModel.getConnectionStation(), typeText, timeText));
            // Cancellation of either departure or arrival is appended.
            if (stopOver.departureCanceled || stopOver.arrivalCanceled) {
                descr.append(context.getString(de.talnolor.common.R.string.haf_descr_conn_connection_canceled));
            }
            CharSequence messageText = viewModel.messageText;
            if (messageText != null) {
                descr.append(messageText);
            }
            // The compact messaging notice is spoken once: its flag is cleared as soon as it is
            // appended.
            if (viewModel.pendingCompactMessage) {
                descr.append(context.getString(de.talnolor.common.R.string.haf_descr_messaging_compact));
                viewModel.pendingCompactMessage = false;
            }
        }
        // Null when there is no entry, which removes any earlier description.
        setContentDescription(descr);
    }

    public final void setEntries(List<StationTableEntry> newEntries, boolean departure, boolean showDelay, int layoutMode, DepartureFilter filter, boolean showConnectionStation) {
        // Copies the list, so later changes to the caller's list do not reach the view model.
        viewModel.entries = new ArrayList<>(newEntries);
        viewModel.departure = departure;
        viewModel.setShowDelay(showDelay);
        viewModel.layoutMode = layoutMode;
        viewModel.filter = filter;
        viewModel.showConnectionStation = showConnectionStation;
        // All fields are set before the single updateViews call that reads them.
        updateViews();
    }


    /**
     * The cached messageAdapter is kept and rebuilt only if the new model's entry has a different
     * stop-over.
     */
    public void setViewModel(StationTableEntryViewModel viewModel) {
        this.viewModel = viewModel;
        updateViews();
    }
}
