/*
 * Copies each key's values from a header builder into a multimap request, and flattens header
 * values into one key-value pair per value.
 */
package talnolor

fun MultimapRequestBuilder.addHeaders(builder: HeaderValuesBuilder) {
    for (keyValue in builder.entries()) {
        addValues(keyValue.key, keyValue.value)
    }
}

fun HeaderValues.flattenHeaders(): ArrayList<Pair<String, String>> {
    return entries()
            .fold(ArrayList<Pair<String, String>>(), { acc, e ->
                acc.addAll(e.value.map { e.key to it })
                acc
            })
}
