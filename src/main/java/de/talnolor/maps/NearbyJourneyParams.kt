package de.talnolor.maps

import de.talnolor.data.MatchingJourney

/** A journey picked near a point of the live map, to be shown in its flyout. */
class NearbyJourneyParams(val journey: MatchingJourney)
