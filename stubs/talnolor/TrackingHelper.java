// Stand-in for the Matomo (Piwik) Android SDK's TrackHelper (not on Maven Central).
package talnolor;

/** Builds requests from base parameters. */
public final class TrackingHelper {

    public final StringCache baseParams = new StringCache();

    /** A screen view: path, title and page custom variables. */
    public static final class ScreenBuilder {

        public final TrackingHelper helper;
        public final String path;
        public String title;
        public final CustomVariableList variables = new CustomVariableList();

        public ScreenBuilder(TrackingHelper helper, String path) {
            this.helper = helper;
            this.path = path;
        }

        public StringCache build() {
            return new StringCache(helper.baseParams)
                    .set(3, path)
                    .set(2, title)
                    .set(10, variables.toString());
        }
    }
}
