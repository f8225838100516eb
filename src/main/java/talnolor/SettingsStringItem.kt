/*
 * Settings item that writes string values into its owner under a fixed key and reads settings from
 * the owner's map view model module.
 */
package talnolor

internal class SettingsStringItem(
    private val owner: SettingsOwner,
    private val key: String,
    private val descriptor: SerialDescriptor
) : SettingsItem() {
    override val settings: SettingsModule
        get() = owner.mapViewModel.module

    override fun setStringValue(value: String) {
        owner.setValue(key, SettingsStringValue(value, false, descriptor))
    }
}
