package talnolor

/** Further names of [TalnolorStationRequest], the station board request. */
typealias StationTableRequest = TalnolorStationRequest

typealias StationTableRequestParams = TalnolorStationRequest

typealias DepartureRequestParams = TalnolorStationRequest
