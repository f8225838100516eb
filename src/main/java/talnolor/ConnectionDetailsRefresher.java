/*
 * Refreshes the views of a connection details screen from its current connection, in one pass run
 * as a Runnable. In order, it updates the on-vehicle hint panel, the swipe-refresh switch, the
 * header, the quick actions with their push-subscription message, the offline hint, the message
 * lists and the alternatives button. Many steps are gated by AppConfig keys. It writes
 * subscriptionDisabled, cachedId and actionState back into the screen, and later steps read them,
 * so those steps must stay in this order.
 */
package talnolor;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.history.History;
import de.talnolor.navigation.NavigationManagerProvider;
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen;
import de.talnolor.ui.view.QuickactionView;
import de.talnolor.utils.ConcurrencyUtils;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.extension.DateFormatType;

import java.util.LinkedList;
import java.util.List;

/**
 * Updates the views of a {@link ConnectionDetailsScreen} for its current connection.
 */
public final class ConnectionDetailsRefresher implements Runnable {
    public final ConnectionDetailsScreen screen;

    public ConnectionDetailsRefresher(ConnectionDetailsScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        int noId = ConnectionDetailsScreen.NO_ID;

        Connection2 currentConnection = screen.getConnection();
        // Without a connection the method returns at once and every view keeps its previous state.
        if (currentConnection == null) {
            return;
        }

        // show hint for viewing on vehicle
        if (screen.soTHint != null && screen.soTHint.view != null) {
            // The hint is shown only when the SOT data has a timestamp and the state is either
            // enabled or carries on-train data; in every other case the panel is hidden in the
            // else branch.
            if (screen.soTHint.sotData != null && screen.soTHint.sotData.getTimestamp() != null && (screen.soTHint.state.enabled || screen.soTHint.state.onTrainData != null)) {
                View sotView = screen.soTHint.view;
                sotView.setVisibility(View.VISIBLE);
                TextView textView = sotView.findViewById(R.id.sot_header);
                if (textView != null) {
                    // Header priority: on-train data wins, then realtime info, and the live header
                    // is the fallback.
                    if (screen.soTHint.state.onTrainData != null) {
                        textView.setText(R.string.haf_sot_header_ontrain);
                    } else if (screen.soTHint.sotData.getRealtimeInfo() != null) {
                        textView.setText(R.string.haf_sot_header_realtime);
                    } else {
                        textView.setText(R.string.haf_sot_header_live);
                    }
                }
                if (screen.soTHint.sotData.getTimestamp() != null) {
                    textView = sotView.findViewById(R.id.sot_date);
                    // The text is the nice date, then ", ", then the nice time of the same
                    // timestamp, giving "<date>, <time>".
                    textView.setText(new StringBuilder(StringUtils.getNiceDate(sotView.getContext(), screen.soTHint.sotData.getTimestamp(), true, DateFormatType.NORMAL) + ", ").append(StringUtils.getNiceTime(sotView.getContext(), screen.soTHint.sotData.getTimestamp())).toString());
                }
                // The position line and the bottom divider are always hidden while the hint is
                // visible.
                textView = sotView.findViewById(R.id.sot_position);
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                View divider = sotView.findViewById(R.id.sot_divi_bot);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            } else {
                screen.soTHint.view.setVisibility(View.GONE);
            }
        }
        if (screen.swipeRefresh != null)
            screen.swipeRefresh.setEnabled(AppConfig.instance.isSwipeRefreshEnabled() && screen.shouldRefresh());

        // The header is filled and shown when no single connection part is selected, or when the
        // DETAILS_SWIPE_HEADER flag is off.
        if (screen.getConnectionPart() == null || !AppConfig.instance.getBoolean("DETAILS_SWIPE_HEADER", false)) {
            if (screen.connectionHead != null) {
                screen.connectionHead.setConnection(screen.requestParams, currentConnection, -1, false, true, null, "ConnectionDetailsHeaderInfo", null);
                screen.connectionHead.setVisibility(View.VISIBLE);
            }
        }

        QuickactionView actionView = screen.quickActions;
        if (actionView != null) {
            // The save button state mirrors whether the connection is already stored in History.
            actionView.setSaveButtonState(History.isStored(currentConnection));
            ViewGroup rootView = screen.rootView;

            if (AppConfig.instance.hasPushFeature(Integer.MAX_VALUE)) {
                String conSectionSubInfoText = AppConfig.instance.getString("PUSH_CONSECTION_SUBSCRIPTION_INFO_TEXT", "");
                // The flag is true for any config value other than "POSITIVE". For "POSITIVE" the
                // ternary yields 1, so the flag is false; for the default "" it yields 2, so the
                // flag is true.
                boolean showSubscriptionInfoText = (!conSectionSubInfoText.equals("POSITIVE") ? 2 : 1) == 2;

                List<ConSection> unsubscribeCons = new LinkedList<>();
                int sectionCount = 0;

                List<Integer> positiveList = new LinkedList<>();
                // Counts the ConSection parts of the connection. In "POSITIVE" mode it records
                // their indices, and in every mode it collects the ones that are not subscribable.
                for (int i = 0; i < currentConnection.getSectionCount(); i++) {
                    if (currentConnection.getSection(i) instanceof ConSection) {
                        sectionCount++;
                        if (!showSubscriptionInfoText) {
                            positiveList.add(i);
                        }
                        if (!currentConnection.getSection(i).isSubscribable()) {
                            unsubscribeCons.add((ConSection) currentConnection.getSection(i));
                        }

                    }
                }
                // Reset on every run so that a disabled state from an earlier refresh does not
                // carry over.
                screen.subscriptionDisabled = false;

                if (AppConfig.instance.getBoolean("ENABLE_CONSECTION_SUBSCRIPTION", false) || sectionCount <= 0 || screen.requestParams == null) {
                    // Evaluated as (neither push feature 1 nor 2) OR ((IV-hiding applies and the
                    // connection is GIS-only, or not every ConSection is unsubscribable) AND
                    // requestParams is set). When this is true a subscription message may be
                    // shown; otherwise subscription is marked disabled.
                    if (!AppConfig.instance.hasPushFeature(1) && !AppConfig.instance.hasPushFeature(2)
                            || ((AppConfig.instance.getBoolean("PUSH_HIDE_FOR_IV_CONNECTIONS", false) && ConnectionDetailsScreen.isGisOnly(currentConnection)) || sectionCount != unsubscribeCons.size()) && screen.requestParams != null) {
                        if (!unsubscribeCons.isEmpty()) {
                            // The non-"POSITIVE" mode lists the sections that cannot be
                            // subscribed, with their directions. "POSITIVE" mode lists the
                            // recorded sections that can be subscribed.
                            if (showSubscriptionInfoText) {
                                StringBuilder stationBuilder = new StringBuilder();
                                for (int i = 0; i < unsubscribeCons.size(); i++) {
                                    ConSection cs = unsubscribeCons.get(i);
                                    String destination = cs.getDestination();
                                    String directionText = !TextUtils.isEmpty(destination)
                                            ? " " + screen.requireContext().getString(R.string.haf_title_stationlist_direction) + " " + destination
                                            : "";
                                    // Example: section "A" toward "B" and section "C" with no
                                    // destination build "A <direction> B, C, " before trimming.
                                    stationBuilder.append(cs.getName()).append(directionText).append(", ");
                                }
                                // Drops the trailing ", " separator. An empty builder is left
                                // unchanged.
                                if (stationBuilder.length() >= 2) {
                                    stationBuilder = new StringBuilder((String) stationBuilder.subSequence(0, stationBuilder.length() - 2));
                                }
                                String subscribedMsg = screen.requireContext().getString(
                                        R.string.haf_connection_subscription_sub_negative,
                                        stationBuilder.toString());
                                ConnectionDetailsScreen.showSubscriptionMessage(R.drawable.haf_subscription, rootView, subscribedMsg);
                                // Keeps the listed text. The push button step below reads only
                                // whether cachedId is non-null. cachedId is not cleared in this
                                // method.
                                screen.cachedId = stationBuilder.toString();
                            } else {
                                StringBuilder stationBuilder = new StringBuilder();
                                for (int i = 0; i < positiveList.size(); i++) {
                                    Section section = currentConnection.getSection(positiveList.get(i));
                                    if (section instanceof ConSection && section.isSubscribable()) {
                                        stationBuilder.append(section.getName()).append(", ");
                                    }
                                }
                                if (stationBuilder.length() >= 2) {
                                    stationBuilder = new StringBuilder((String) stationBuilder.subSequence(0, stationBuilder.length() - 2));
                                }
                                String subscribedMsg = rootView.getContext().getString(
                                        R.string.haf_connection_subscription_sub,
                                        stationBuilder.toString());
                                ConnectionDetailsScreen.showSubscriptionMessage(R.drawable.haf_subscription, rootView, subscribedMsg);
                                screen.cachedId = stationBuilder.toString();

                            }
                        }
                    } else {
                        // disable the subscription
                        screen.subscriptionDisabled = true;
                        // The disabled message is shown with its own icon, and
                        // subscriptionDisabled stays true for the push-button step that follows.
                        String disabledMsg = rootView.getContext().getString(R.string.haf_connection_subscription_disabled);
                        ConnectionDetailsScreen.showSubscriptionMessage(R.drawable.haf_subscription_disabled, rootView, disabledMsg);
                    }
                }

            }
            // The push button is unavailable if subscription is disabled and push is not
            // available, or if subscription is disabled and the connection is GIS-only. In all
            // other cases it is enabled, its in-sections mode follows cachedId, and the
            // subscription message view is hidden.
            if (screen.subscriptionDisabled && !AppConfig.instance.isPushAvailable()) {
                screen.quickActions.setPushButtonUnavailable(true);
            } else {

                if (screen.subscriptionDisabled && ConnectionDetailsScreen.isGisOnly(currentConnection)) {
                    screen.quickActions.setPushButtonUnavailable(true);
                } else {
                    screen.quickActions.setPushButtonUnavailable(false);
                    screen.quickActions.setPushButtonInSections(screen.cachedId != null);
                    View subscriptionMessage = screen.rootView.findViewById(R.id.subscription_state_message);
                    if (subscriptionMessage != null) {
                        subscriptionMessage.setVisibility(View.GONE);
                    }
                }
            }

            // Navigation is requested with an updater bound to this screen and connection.
            NavigationManagerProvider.requestNavigation(screen, new NavigationButtonUpdater(screen, currentConnection));
            // Navigation is unavailable when the connection attributes at its departure time are
            // not navigable.
            screen.actionState.navigationUnavailable = !NavigationBannerUtils.isUsable(currentConnection);
            // Pushes the navigation flag and any earlier changes in actionState to the quick
            // action view.
            screen.quickActions.updateState(screen.actionState);

        }
        if (screen.offlineText != null) {
            // The offline hint shows for a hybrid refresh or when forOffline is true; its text is
            // built from the screen's store time.
            boolean hint = screen.isHybridRefresh() || CoreUtilsKt.isItTrue(screen.forOffline);

            screen.offlineText.setVisibility(hint ? View.VISIBLE : View.GONE);
            if (hint)
                screen.offlineText.setText(StringUtils.getOfflineHintText(screen.getContext(), screen.storeTime));
        }

        if (screen.lowerMessageList != null) {
            // The lower message list is only made visible here when its adapter has items; it is
            // never hidden in this method.
            if (screen.footerAdapter.getCount() > 0)
                screen.lowerMessageList.setVisibility(View.VISIBLE);
        }

        View upperDivider = screen.rootView.findViewById(R.id.rt_upper_message_list_divider);
        if (screen.upperMessageList != null) {
            // The upper list and its divider are always shown or hidden together, based on whether
            // the header adapter has items.
            if (screen.headerAdapter.getCount() > 0) {
                screen.upperMessageList.setVisibility(View.VISIBLE);
                if (upperDivider != null) {
                    upperDivider.setVisibility(View.VISIBLE);
                }
            } else {
                screen.upperMessageList.setVisibility(View.GONE);

                if (upperDivider != null) {
                    upperDivider.setVisibility(View.GONE);
                }
            }
        }

        boolean showAlternativesButton = false;
        // The button needs a non-hybrid refresh and an alternative index of 0 or more. Setting 1
        // shows it only when the problem state is neither NOINFO nor INTIME, setting 2 always
        // shows it, and 0 or any other value keeps it hidden.
        if (!screen.isHybridRefresh() && ConnectionUtils.findAlternativeIndex(currentConnection) >= 0) {
            int showAlternativesSetting = AppConfig.instance.getInt("DETAILS_SHOW_ALTERNATIVES_BUTTON", 0);
            switch (showAlternativesSetting) {
                case 1:
                    showAlternativesButton = currentConnection.getProblemState() != TalnolorDataTypes.ProblemState.NOINFO && currentConnection.getProblemState() != TalnolorDataTypes.ProblemState.INTIME;
                    break;
                case 2:
                    showAlternativesButton = true;
                    break;
            }
        }

        ViewUtils.setVisible(screen.showAlternativesButton, showAlternativesButton);
    }
}
