package talnolor

@Serializable2
enum class EcoVehicleLoad(val label: String) {
	_1("1"),

	_2("2"),

	_3("3"),

	_4("4"),

	_5("5"),

	AVG("avg");

	override fun toString(): String = label

	companion object {
		fun serializer(): JsonSerializer<EcoVehicleLoad> = _serializer
		private val _serializer: JsonSerializer<EcoVehicleLoad> by lazy(mode = LazyThreadSafetyMode.PUBLICATION) {
		// Wire names pair with entries by index and must stay in entry order. The size 6 matches
		// the entry count.
		EnumSerializers.createAnnotatedEnumSerializer("de.talnolor.hci.model.HCIEcoVehicleLoad", EcoVehicleLoad.entries.toTypedArray(), arrayOf("1", "2", "3", "4", "5", "avg"), arrayOfNulls<Array<Annotation>>(6))
		}
	}
}
