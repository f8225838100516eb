/*
 * Builds a serial descriptor with one element per map entry.
 */
package talnolor

class SerializerDescriptorBuilder(val serializers: SerializerFieldHolder<*>?) :
    Function1<SerialDescriptorBuilderType?, Unit?> {
    override fun invoke(p1: SerialDescriptorBuilderType?): Unit {
        for (entry in serializers!!.map.entries) {
            // Each key becomes the element name; a null key or value throws.
            p1!!.element(entry.key!!, entry.value!!.getDescriptor())
        }
    }
}
