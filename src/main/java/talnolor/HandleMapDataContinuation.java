/*
 * Holds the suspended state of MapDataProvider.handleMapData. Its fields carry the iterator, maps,
 * key and context between suspension points. invokeSuspend stores the resume value and re-enters
 * handleMapData with this object as its continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.Continuation;
import android.content.Context;

import java.util.Iterator;
import java.util.LinkedHashMap;

@DebugMetadata(c = "de.talnolor.maps.manager.LiveMapDataProvider", f = "LiveMapDataProvider.kt", l = {62, 70}, m = "handleMapData")
public final class HandleMapDataContinuation extends ContinuationImpl {
    public Object currentKey;

    public MapDataTransform sourceMap;

    public MapDataTransform targetMap;

    public MapDataProvider mapProvider;

    public Iterator entryIterator;

    public LinkedHashMap collectedMap;

    public LinkedHashMap resultMap;

    public Context context;

    public int stateBits;

    public Object result;

    public final MapDataProvider<Object, Object> mapDataProvider;

    public HandleMapDataContinuation(MapDataProvider<Object, Object> mapDataProvider, Continuation<? super HandleMapDataContinuation> completion) {
        super(completion);
        this.mapDataProvider = mapDataProvider;
    }

    @Override
    public final Object invokeSuspend(Object p0) {
        this.result = p0;
        // Setting the top bit of stateBits marks this as a resumption before handleMapData is
        // re-entered with null arguments and this continuation.
        this.stateBits |= Integer.MIN_VALUE;
        return MapDataProvider.handleMapData(mapDataProvider, null, null, null, null, this);
    }
}
