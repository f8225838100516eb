/*
 * Maps integer ids to constant-style names, result ids 1 to 4 and screen ids 1 to 19; the two
 * lookups handle ids outside their range differently.
 */
package talnolor;

public final class ScreenAndResultNames {

    public static String getResultName(int resultId) {
        String result;
        // Ids outside 1 to 4, including 0, give the four-letter string "null" rather than a null
        // reference, e.g. 7 returns "null".
        switch (resultId) {

            case 1:
                result = "OK";
                break;
            case 2:
                result = "TRANSIENT_ERROR";
                break;
            case 3:
                result = "FATAL_ERROR";
                break;
            case 4:
                result = "INVALID_PAYLOAD";
                break;
            default:
                result = "null";
        }
        return result;
    }

    public static int[] allValues() {
        // 19 equals the number of screen cases in getScreenName, ids 1 through 19.
        return IntEnums.values(19);
    }

    public static String getScreenName(int screenId) {
        String result;
        // Each id maps to exactly one name, e.g. 4 returns NEARBY_DEPARTURES and 19 returns
        // EOS_TICKETS.
        switch (screenId) {

            case 1:
                result = "TAKE_ME";
                break;
            case 2:
                result = "MAP";
                break;
            case 3:
                result = "CUSTOMER_LINK";
                break;
            case 4:
                result = "NEARBY_DEPARTURES";
                break;
            case 5:
                result = "FAVORITE_CONNECTIONS";
                break;
            case 6:
                result = "CONNECTION_REQUEST";
                break;
            case 7:
                result = "PLANNED_CONNECTIONS";
                break;
            case 8:
                result = "ONE_FIELD_SEARCH";
                break;
            case 9:
                result = "SIMPLE_SEARCH";
                break;
            case 10:
                result = "TICKET_LINK_LIST";
                break;
            case 11:
                result = "ACTIVE_CONNECTION";
                break;
            case 12:
                result = "SHORTCUTS";
                break;
            case 13:
                result = "RSS_TABS";
                break;
            case 14:
                result = "RSS_0";
                break;
            case 15:
                result = "RSS_1";
                break;
            case 16:
                result = "RSS_2";
                break;
            case 17:
                result = "RSS_3";
                break;
            case 18:
                result = "POIS_NEARBY";
                break;
            case 19:
                result = "EOS_TICKETS";
                break;
            default:
                // throw null raises a NullPointerException, so any screen id outside 1 to 19, such
                // as 0 or 20, fails instead of returning a name.
                throw null;
        }
        return result;
    }

}
