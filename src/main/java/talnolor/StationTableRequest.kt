package talnolor

/** Second names of [TalnolorStationRequest], the station board request. */
typealias StationTableRequest = TalnolorStationRequest

typealias StationTableRequestParams = TalnolorStationRequest
