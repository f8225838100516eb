// Stand-in for the Matomo (Piwik) Android SDK's TrackerBuilder (not on Maven Central).
package talnolor;

/** Where a tracker sends to: the Matomo API URL and the site id. */
public final class TrackerConfig {

    public final String apiUrl;
    public final int siteId;
    public String applicationBaseUrl;

    public TrackerConfig(String apiUrl, int siteId) {
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }
}
