package talnolor

/** The click listener of the "my addresses" list, held for its screen. */
class SettingsClickListener(val fragment: TakeMeThereSettingsFragment) : TakeMeThereSettingsFragment.TakeMeThereAdapter.LocationClickListener
