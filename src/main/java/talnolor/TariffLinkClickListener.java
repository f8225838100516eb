/*
 * Click listener bound to one tariff screen and one external link. Each click asks the screen to
 * open that link with the tag "tariffcontent-pressed".
 */
package talnolor;

import android.view.View;

import de.talnolor.tariff.ExternalLink;
import de.talnolor.tariff.TariffListScreen;

public final class TariffLinkClickListener implements View.OnClickListener {
    public final TariffListScreen host;
    public final ExternalLink link;

    public TariffLinkClickListener(TariffListScreen host, ExternalLink externalLink) {
        this.host = host;
        this.link = externalLink;
    }

    @Override
    public final void onClick(View view) {
        this.host.openExternalLink(this.link, "tariffcontent-pressed");
    }
}
