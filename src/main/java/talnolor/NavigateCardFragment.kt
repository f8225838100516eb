/*
 * Card fragment showing one navigation section: the current location, an optional following
 * journey with product and departure, check-in and check-out hints, the stop list and GIS
 * messages. onCardContentCreated looks up the card's views and observes cardLiveData, refilling
 * them on every non-null update and building new list adapters each time. Tapping a stop collapses
 * the sliding panel and uses a lazily created MapViewModel to set the crosshair and zoom to that
 * stop's polyline segment. A global layout listener is attached to the view in onResume and
 * detached in onPause.
 */
package talnolor

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.component.ZoomPositionBuilder
import de.talnolor.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.IVNavigationLineView
import de.talnolor.ui.view.ProductSignetView
import de.talnolor.ui.view.StopTimeView
import de.talnolor.utils.MemoryLeakFragmentCounter
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.Text
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.setContentDescription
import de.talnolor.utils.setText

class NavigateCardFragment : CardFragment<NavigateCardData>() {
	override val cardDataClass = NavigateCardData::class.java
	override val layoutId = R.layout.haf_navigate_swipe_card_walk

	/**
	 * These stay null until onCardContentCreated assigns them, or if the layout lacks the id, so
	 * reads go through safe calls or ViewUtils.setVisible.
	 */
	private var locationView: TextView? = null
	private var followingJourneyGroup: View? = null
	private var departureTime: StopTimeView? = null
	private var productSignet: ProductSignetView? = null
	private var productIcon: ImageView? = null
	private var checkinGroup: View? = null
	private var checkinIcon: ImageView? = null
	private var checkinText: TextView? = null
	private var checkoutGroup: View? = null
	private var checkoutIcon: ImageView? = null
	private var checkoutText: TextView? = null
	private var stopsHeader: TextView? = null
	private var stopsList: CustomListView? = null
	private var rtGisMessageList: CustomListView? = null
	private var changeDepartureView: View? = null

	/**
	 * The view model is created on first use, which here is a stop click, and construction throws
	 * IllegalArgumentException if the arguments lack the MAP_VM_ARGS bundle.
	 */
	private val mapViewModel: MapViewModel by lazy {
		MapViewModel.create(requireActivity(), this, requireArguments().getBundle("de.talnolor.arguments.MAP_VM_ARGS") ?: throw IllegalArgumentException("expected argument de.talnolor.arguments.MAP_VM_ARGS"))
	}

	init {
		// Every instance registers with the leak counter when it is constructed.
		MemoryLeakFragmentCounter.getInstance().add(this)
	}

	override fun onCardContentCreated(cardContent: View) {
		super.onCardContentCreated(cardContent)
		locationView = cardContent.findViewById(R.id.text_navigate_card_location)
		productIcon = cardContent.findViewById(R.id.image_product_icon)
		productSignet = cardContent.findViewById(R.id.text_product_name)
		followingJourneyGroup = cardContent.findViewById(R.id.group_navigate_following_journey)
		departureTime = cardContent.findViewById(R.id.text_navigate_card_departure)
		checkinGroup = cardContent.findViewById(R.id.group_navigate_checkin)
		checkinIcon = cardContent.findViewById(R.id.image_navigate_card_checkin)
		checkinText = cardContent.findViewById(R.id.text_navigate_card_checkin)
		checkoutGroup = cardContent.findViewById(R.id.group_navigate_checkout)
		checkoutIcon = cardContent.findViewById(R.id.image_navigate_card_checkout)
		checkoutText = cardContent.findViewById(R.id.text_navigate_card_checkout)
		stopsHeader = cardContent.findViewById(R.id.text_navigate_card_stops_head)
		stopsList = cardContent.findViewById(R.id.list_navigate_card_stops)
		rtGisMessageList = cardContent.findViewById(R.id.navigate_rt_gis_message_list)
		changeDepartureView = cardContent.findViewById(R.id.text_navigate_change_departure)
		// Observing with the view lifecycle ends updates when the view is destroyed, and a null
		// value leaves the previous contents in place.
		cardLiveData.observe(viewLifecycleOwner) {
			if (it != null) {
				locationView?.text = it.locationName
				val section = it.followingJourney
				if (it.hasFollowingJourney) {
					ViewUtils.setVisible(followingJourneyGroup, true)
					// No icon is shown when followingJourney is null, and a section that is not a
					// ProductInfo makes the cast throw.
					productIcon?.setImageDrawable(section?.let {
						ProductResourceProvider(requireContext(), section as ProductInfo).drawable
					})
					productSignet?.setProductAndVisibility(it.signetProduct)
					val departureStop = it.departureStop
					// Without a departure stop the departure view keeps whatever it showed before.
					if (departureStop != null) {
						departureTime?.setStop(departureStop, true)
					}
				} else {
					ViewUtils.setVisible(followingJourneyGroup, false)
					// The signet is hidden separately, in addition to the group.
					ViewUtils.setVisible(productSignet, false)
				}
				val isCheckin = it.showCheckin
				// Visibility is reset on every update, so the group hides again when showCheckin
				// turns false.
				ViewUtils.setVisible(checkinGroup, isCheckin)
				if (isCheckin) {
					checkinIcon?.setImageDrawable(it.checkinProduct?.let {
						ProductResourceProvider(requireContext(), it).drawable
					})
					checkinText?.setText(it.checkinLabel)
				}
				val isCheckout = it.showCheckout
				ViewUtils.setVisible(checkoutGroup, isCheckout)
				if (isCheckout) {
					checkoutIcon?.setImageDrawable(it.checkoutProduct?.let {
						ProductResourceProvider(requireContext(), it).drawable
					})
					checkoutText?.setText(it.checkoutLabel)
				}

				stopsHeader?.setText(Text.FromResource(if (it.isWalk) R.string.haf_navigate_walklist_head else R.string.haf_navigate_drivelist_head))
				stopsHeader?.visibility = if (it.section.journey.stops.isNotEmpty()) View.VISIBLE else View.GONE

				// The change-departure view reuses the departure time's content description, and
				// only when that description exists.
				if (it.hasFollowingJourney && changeDepartureView != null) {
					departureTime?.contentDescription?.let { depTimeCD ->
						changeDepartureView?.setContentDescription(getNavigateStopTimeDescription(section, depTimeCD, true))
					}
				}

				// Each update installs a new adapter and a new click listener bound to the latest
				// card data.
				stopsList?.run {
					setAdapter(StopListAdapter(it))
					setOnItemClickListener(StopItemClickListener(it))
				}
				// The messages use the NavigateGis messaging configuration, and the list is hidden
				// whenever the adapter reports zero entries.
				val gisMessageAdapter = GisMessageAdapter(context, MessagingConfig.getInstance(context).get("NavigateGis"), null).apply {
					setData(it.section)
				}
				rtGisMessageList?.run {
					setAdapter(gisMessageAdapter)
					setOnItemClickListener(GisMessageClickListener(context))
					visibility = if (gisMessageAdapter.getCount() > 0) View.VISIBLE else View.GONE
				}
			}
		}
	}

	/**
	 * Holds the layout listener between onResume and onPause so that the same instance can be
	 * removed.
	 */
	private var scrollLayoutListener: ScrollLayoutListener? = null

	override fun onResume() {
		super.onResume()
		// Cleared on every resume, so if either scroll view is missing, no listener exists and
		// onPause removes nothing.
		scrollLayoutListener = null
		view?.let {
			val scrollView = it.findViewById<View>(R.id.scroll_view_navigate)
			val scrollableContent = it.findViewById<View>(R.id.scrollable_content_navigate)
			if (scrollView != null && scrollableContent != null) {
				scrollLayoutListener = ScrollLayoutListener(scrollView, scrollableContent, it)
			}

			scrollLayoutListener?.let { listener -> it.viewTreeObserver.addOnGlobalLayoutListener(listener) }
		}
	}

	override fun onPause() {
		super.onPause()
		// Nothing is removed if the view is already gone or no listener was created.
		scrollLayoutListener?.let { view?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
	}

	/**
	 * Handles a tap on a stop row by mapping the stop's polyline indices to two geo points for the
	 * map view model.
	 */
	inner class StopItemClickListener(private val cardData: NavigateCardData) : CustomListView.OnItemClickListener {
		override fun onItemClick(position: Int, view: View, parent: CustomListView) {
			// The panel collapses even when the click goes on to return early because of an empty
			// polyline.
			slidingPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
			// focus map on selected stop in details
			val journeyGeoPoints = cardData.section.journey.polyline.takeIf { it.isNotEmpty() } ?: return
			val assignedSection = cardData.section
			val station = assignedSection.journey.stops[position]
			// Negative indices fall back to the polyline ends. For example, with 10 points, start
			// -1 and end 4 give points 0 and 4, while start 3 and end -1 give points 3 and 9.
			val geoPointIndex = station.polylineStartIndex.takeIf { it >= 0 } ?: 0
			val lastVisitedStopIndex = station.polylineEndIndex.takeIf { it >= 0 } ?: journeyGeoPoints.lastIndex
			// Indices beyond the polyline skip the map update entirely.
			if (journeyGeoPoints.size > geoPointIndex && journeyGeoPoints.size > lastVisitedStopIndex) {
				val geoPointA = journeyGeoPoints[geoPointIndex]
				val geoPointB = journeyGeoPoints[lastVisitedStopIndex]
				// The crosshair goes on the segment start, and the animated zoom fits the bounds
				// spanned by both points.
				mapViewModel.setCrosshairPoint(geoPointA)
				mapViewModel.zoomToPosition(ZoomPositionBuilder().setIsAnimated(true).setBoundsValue(geoPointA, geoPointB))
			}
		}
	}

	/**
	 * Lists the stops of the current navigation section.
	 */
	inner class StopListAdapter(private val cardData: NavigateCardData) : CustomListAdapter() {

		/**
		 * One row per journey stop, which is the same list that the header visibility and the
		 * click handler index into.
		 */
		override fun getCount(): Int {
			return cardData.section.journey.stops.size
		}

		/**
		 * Each row gets a new line view with its detail view hidden and a minimum height taken
		 * from a dimension resource.
		 */
		override fun createItemView(parent: CustomListView, position: Int): View {
			return IVNavigationLineView(context, null).apply {
				val navigationElement = cardData.section
				val station = cardData.section.journey.stops[position]
				setNavigationElement(navigationElement, station, "NavigateNavigationElement", null, cardData.productResources(requireContext()).lineBackgroundColor)
				minimumHeight = this@NavigateCardFragment.resources.getDimensionPixelSize(R.dimen.haf_navigate_card_stop_line_min_height)
				detailView.visibility = View.GONE
			}
		}

		/**
		 * The stop list has no header row.
		 */
		override fun createHeaderView(parent: CustomListView): View? {
			return null
		}
	}
}
