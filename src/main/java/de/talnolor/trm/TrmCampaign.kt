package de.talnolor.trm

/** A campaign of the campaign content service; a blocking one hides the banner places while it is shown. */
class TrmCampaign(val id: String, val title: String, val text: String, val blocking: Boolean)
