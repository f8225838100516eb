/*
 * Keeps the state of the suspending from call on MapData.Companion while it is paused. The fields
 * hold its arguments (context, location, params type), intermediate results and counters between
 * suspensions. On resume, invokeSuspend records the delivered result and calls the companion's
 * fromConnection again, passing this object so the call can pick up the saved state.
 */
package de.talnolor.maps.data;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.maps.LocationParamsType;

import talnolor.Connection2;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import talnolor.Section;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

@DebugMetadata(c = "de.talnolor.maps.data.MapData$Companion", f = "MapData.kt", l = {135, 157, 181}, m = "from")
public final class MapDataFromContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final MapData.Companion companion;
    public Context context;
    public Location location;
    public LocationParamsType paramsType;
    public Section flow;
    public Connection2 mapData;
    public Object tempList;
    public int indexTwo;
    public int indexThree;
    public int indexFour;
    public Object tempMap;
    public Object tempKey;
    public Object tempValue;
    public Collection collection;
    public Iterator iterator;
    public boolean flagOne;
    public int indexOne;
    public boolean flagThree;
    public boolean flagTwo;
    public List locations;
    
    public MapDataFromContinuation(MapData.Companion companion, Continuation<? super MapDataFromContinuation> continuation) {
        // The caller's continuation becomes this one's completion, which ContinuationImpl resumes
        // once the suspended work finishes.
        super((Continuation) continuation);
        this.companion = companion;
    }
    
    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the label as a resume. This lets the re-entered call
        // recognise and reuse this continuation rather than treat the call as fresh.
        this.label |= Integer.MIN_VALUE;
        return this.companion.fromConnection(null, null, false, false, this);
    }
}
