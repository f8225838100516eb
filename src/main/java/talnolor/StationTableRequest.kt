package talnolor

/** Further names of [TalnolorStationRequest], the station board request. */
typealias StationTableRequest = TalnolorStationRequest

typealias StationTableRequestParams = TalnolorStationRequest

typealias DepartureRequestParams = TalnolorStationRequest

/** The name under which callers make and cast connection requests. */
typealias ConnectionRequestParams = ConnectionRequest
