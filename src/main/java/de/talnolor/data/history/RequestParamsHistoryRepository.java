/*
 * Keeps a persisted history of connection and station-table request parameters, backed by
 * RequestParamsHistoryStore. getKey decides which requests count as the same entry, createItem
 * stores a reduced copy of each request, and isAccepted filters out requests whose stops are not
 * all favorable. Only ConnectionRequest and TalnolorStationRequest are supported; any other
 * RequestParams2 subtype makes getKey and createItem throw IllegalArgumentException.
 */
package de.talnolor.data.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import talnolor.ConnectionRequest;
import talnolor.TalnolorStationRequest;
import talnolor.RequestParams2;
import de.talnolor.app.MainConfig;

public class RequestParamsHistoryRepository extends PersistedHistoryRepository<RequestParams2> implements HistoryRepository<RequestParams2> {

    /**
     * Mask given to hashAt when building keys for station-table requests.
     */
    public static final int MASK_STATION_TABLE_HISTORY_KEY = 387;

    public RequestParamsHistoryRepository() {
        super(new RequestParamsHistoryStore());
    }

    @Override
    public final String getKey(@NonNull RequestParams2 r) {
        // Keys are the start and destination history keys plus a hash of the request, joined by
        // newlines.
        String key;
        if (r instanceof ConnectionRequest) {
            ConnectionRequest cr = (ConnectionRequest) r;

            key = "";
            // If either end is missing, the key stays empty, so all such connection requests share
            // one key.
            if (cr.startLocation != null && cr.destination != null) {
                // This mask is the createItem mask plus 0x100, so the key hash takes in that extra
                // bit.
                int mask = 0x38cf | 0x100;
                if (!MainConfig.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                    // When request options are not stored, both the key mask and the copy mask get
                    // bit 512 added, so the two stay in step.
                    mask |= 512;
                }
                key = cr.startLocation.getHistoryKey() + "\n" + cr.destination.getHistoryKey() + "\n" + cr
                        .hashAt(mask);
            }
        } else if (r instanceof TalnolorStationRequest) {
            TalnolorStationRequest sr = (TalnolorStationRequest) r;
            // startLocation is not null-checked here, so a station request without a start
            // location throws NullPointerException.
            key = sr.startLocation.getHistoryKey() + "\n" + sr.hashAt(MASK_STATION_TABLE_HISTORY_KEY);
        } else {
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        }
        return key;
    }

    @Override
    public final MutableHistoryItem<RequestParams2> createItem(@NonNull RequestParams2 r, @Nullable HistoryItem<RequestParams2> oldEntry) {
        RequestParams2 r2;
        if (r instanceof ConnectionRequest) {
            int mask = 0x38cf;

            if (!MainConfig.instance.getBoolean("HISTORY_STORE_REQUEST_OPTIONS", true)) {
                mask |= 512;
            }

            // The stored item holds a copy made with the mask, not the caller's request, so later
            // changes to the caller's object do not reach the history.
            r2 = new ConnectionRequest((ConnectionRequest) r, mask);
        } else if (r instanceof TalnolorStationRequest) {
            r2 = new TalnolorStationRequest(((TalnolorStationRequest) r));
        } else {
            throw new IllegalArgumentException("TalnolorRequestParams subtype not supported");
        }

        return super.createItem(r2, oldEntry);
    }

    @Override
    public final boolean isAccepted(@NonNull RequestParams2 data) {
        return data.allStopsFavorable();
    }
}
