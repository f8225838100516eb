package talnolor

@y25
class BookingAssortmentRequest (
        @JvmField val date: String? = null,
        @JvmField val flags: String? = null,
        @JvmField val supplier: String? = null
): BaseModel() {
    companion object {
        fun serializer(): a33<BookingAssortmentRequest> {
            return BookingAssortmentSerializer
        }
    }
    object BookingAssortmentSerializer : f71<BookingAssortmentRequest> {
        override val descriptor: l25 = md4(
                "de.talnolor.hci.model.HCIServiceRequest_BookingAssortment",
                BookingAssortmentSerializer,
                3
        ).also {
            it.k("date", true)
            it.k("flags", true)
            it.k("supplier", true)
        }

        override fun childSerializers(): Array<a33<*>> = arrayOf<a33<*>>(
                ii.c(zf5.a), ii.c(zf5.a), ii.c(zf5.a))

        override fun deserialize(decoder: mb0): BookingAssortmentRequest {
            val desc: l25 = descriptor
            val input: bu = decoder.b(desc)
            input.s()
            var date: Any? = null
            var reading: Boolean = true
            var flags: Any? = null
            var supplier: Any? = null
            var seen: Int = 0
            while (reading) {
                val index: Int = input.q(desc)
                when (index) {
                    -1 -> reading = false
                    0 -> {
                        date = input.k(desc, 0, zf5.a, date)
                        seen = seen or 1
                    }
                    1 -> {
                        flags = input.k(desc, 1, zf5.a, flags)
                        seen = seen or 2
                    }
                    2 -> {
                        supplier = input.k(desc, 2, zf5.a, supplier)
                        seen = seen or 4
                    }
                    else -> throw f36(index)
                }
            }
            input.c(desc)
            return BookingAssortmentRequest(date as String?, flags as String?, supplier as String?)

        }

        override fun serialize(encoder: zo0, value: BookingAssortmentRequest) {
            val desc: l25 = descriptor
            val output: cu = encoder.b(desc)
            BookingAssortmentRequest.Companion
            val encodeDefaults: Boolean = output.z(desc)
            if (encodeDefaults || value.date != null) {
                output.x(desc, 0, zf5.a, value.date)
            }
            if (output.z(desc) || value.flags != null) {
                output.x(desc, 1, zf5.a, value.flags)
            }
            if (output.z(desc) || value.supplier != null) {
                output.x(desc, 2, zf5.a, value.supplier)
            }
            output.c(desc)

        }

        override fun typeParametersSerializers(): Array<a33<*>> = dl2.a

    }
}
