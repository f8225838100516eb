/*
 * Shows a screen for subscribing to push alerts on part of a journey: the scope name from the
 * arguments selects a view model that supplies the chosen journey and its start and end stops,
 * bound to a label and two buttons. When a subscription is built, the start and end stop indices
 * pick stops whose time offsets are applied to the journey's base time. The result is submitted
 * through a scoped PushAboRequest, and a PushSubscribeFragment is stacked under a result key that
 * onCreate has already registered a listener for. A nested adapter lists location names from
 * (location, integer) pairs.
 */
package talnolor;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.util.Pair;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.dataflow.ScopedViewModels;
import de.talnolor.data.DepartureFilter;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.JourneyStops;
import de.talnolor.data.Location;
import de.talnolor.data.StopOver;
import de.talnolor.ui.view.ComplexButton;

import java.util.List;

public class AboBoardingFragment extends BaseFragment {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Read from the arguments in onCreate and reused in onCreateView, subscribeToJourney and the
     * pushed fragment, so all of them look up view models with the same scope name.
     */
    public String scopeName;
    /**
     * Assigned only in onCreateView, so subscribeToJourney must not run before the view exists.
     */
    public AboBoardingViewModel viewModel;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            scopeName = arguments.getString("ScopedViewModels.scopeName");
        }
        // Missing arguments and a missing key both end here, so the fragment cannot be created
        // without a scope name.
        if (scopeName == null) {
            throw new IllegalArgumentException("viewmodelscope needs to be provided");
        }
        // The same key is handed to PushSubscribeFragment in subscribeToJourney, which ties that
        // screen's result back to this listener.
        FragmentResultManager.INSTANCE.registerListener("AboBoardingAboBoarding.subscriptionComplete", this, new AboBoardingResultListener(this));
        setTitle(R.string.haf_deprecated_aboboarding);
        canBeStacked = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewModel = ScopedViewModels.get(requireActivity(), this, scopeName)
                .get(AboBoardingViewModel.class);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.haf_screen_abo_boarding_selection, container, false);

        TextView trainName = view.findViewById(R.id.abo_train_name);
        viewModel.getSelectedJourney().observe(getViewLifecycleOwner(), new TextObserver(1, trainName));

        view.findViewById(R.id.abo_button).setOnClickListener(new AboClickListener(2, this));

        ComplexButton abButton = view.findViewById(R.id.abo_ab_button);
        // The flag defaults to false, so the start button stays enabled unless the configuration
        // sets it.
        if (AppConfig.instance.getBoolean("PUSH_ABO_BOARDING_NO_START", false)) {
            abButton.setEnabled(false);
        }
        viewModel.getSelectedStopLocation().observe(getViewLifecycleOwner(), new EnabledObserver(0, abButton));
        abButton.setOnClickListener(new AbButtonClickListener(1, this));

        ComplexButton anButton = view.findViewById(R.id.abo_an_button);
        viewModel.getPreviewStopLocation().observe(getViewLifecycleOwner(),
                new ObserverBinder(2, anButton));
        anButton.setOnClickListener(new FragmentClickListener(this, 0));

        return view;
    }

    /**
     * Expects the selected journey and both stop indices in the view model to hold values, because
     * the Integer values are unboxed and used as indices into the journey's stops.
     */
    public final void subscribeToJourney(androidx.fragment.app.FragmentActivity activity, TalnolorViewNavigator navigator) {
        Journey journey = viewModel.getSelectedJourney().getValue();

        int startIndex = viewModel.getSelectedStopIndex().getValue();
        int endIndex = viewModel.getPreviewStopIndex().getValue();
        JourneyStops stops = journey.getAllStops();
        StopOver startStopOver = stops.get(startIndex);
        StopOver endStopOver = stops.get(endIndex);

        // Stop times are stored as offsets from the stops' base time, so each time is the base
        // time shifted by the stop's offset.
        int departureIndex = startStopOver.departureOffset;
        DepartureFilter stopTimes = stops.baseTime;
        DepartureFilter departureTime = stopTimes.withOffset(departureIndex);
        JourneyPushAbo abo = new JourneyPushAbo(journey);
        abo.setJourneyDepartureLocation(startStopOver.location);
        abo.setJourneyDepartureTime(departureTime);
        int arrivalIndex = endStopOver.arrivalOffset;
        // Without an arrival time the departure time of the end stop is used
        if (arrivalIndex >= 0) {
            abo.setJourneyArrivalTime(stopTimes.withOffset(arrivalIndex));
        } else {
            abo.setJourneyArrivalTime(stopTimes.withOffset(endStopOver.departureOffset));
        }
        abo.setJourneyArrivalLocation(endStopOver.location);
        abo.setStatus(de.talnolor.data.PushAbo.Status.ACTIVE);
        // Channels, lead time, initial delay and monitor flags all start from defaults given by
        // the activity and its resources.
        abo.setSubscribedChannelIds(ChannelUtils.getDefaultChannelIds(activity));
        abo.setNotifyLeadTime(activity.getResources().getInteger(R.integer.haf_push_lead_time_minutes_default));
        abo.setNotifyInitialDelay(activity.getResources().getInteger(R.integer.haf_push_delay_minutes_default));
        abo.addMonitorFlags(activity.getResources().getString(R.string.haf_push_monitorflags_flags_journey_default));

        ScopedViewModels.get(activity, this, scopeName)
                .get(PushAboRequest.class)
                .submit(abo, true);

        // Navigation happens after the request is submitted, so the pushed screen shares the scope
        // that already holds the pending subscription.
        navigator.setStackFragment(PushSubscribeFragment.newInstance(scopeName, "AboBoardingAboBoarding.subscriptionComplete"), null, 7);
    }

    /**
     * Displays only the location name of each pair; the Integer half is kept in the item but never
     * shown.
     */
    public static final class StopPairAdapter extends ArrayAdapter<Pair<Location, Integer>> {
        public StopPairAdapter(Context context) {
            super(context, 0);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            TextView view;
            // A recycled row is reused only when it is already a TextView; otherwise a new simple
            // list row is inflated.
            if (convertView instanceof TextView) {
                view = (TextView) convertView;
            } else {
                view = (TextView) LayoutInflater.from(getContext())
                        .inflate(android.R.layout.simple_list_item_1, parent, false);
            }
            view.setText(getItem(position).first.getName());
            return view;
        }
    }

    /**
     * Adds the pairs in list order, so adapter positions match list indices; an empty list gives
     * an empty adapter.
     */
    public final StopPairAdapter createStopAdapter(List<Pair<Location, Integer>> list) {
        StopPairAdapter adapter = new StopPairAdapter(requireContext());
        for (Pair<Location, Integer> item : list) {
            adapter.add(item);
        }

        return adapter;
    }
}
