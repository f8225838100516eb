/*
 * Builds the app's Gson with one tree adapter factory per stored data type. INSTANCE is the only
 * instance, since the constructor is private, and implementing Function0 lets Kotlin code call it
 * as a plain function. Each invoke builds and returns a new Gson.
 */
package talnolor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import de.talnolor.data.GisData;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.Location;
import de.talnolor.data.Message;
import de.talnolor.data.MyCalendar;
import de.talnolor.data.Product;
import de.talnolor.data.SegmentStyle;
import de.talnolor.data.StopOver;
import kotlin.jvm.functions.Function0;

/**
 * Creates the app's Gson (TalnolorJsonCodec.gson): the codec's tree adapters for the data types it
 * stores, and the kotlinx serializers for the serializable data classes.
 */
public final class GsonInitializer implements Function0<Gson> {
    public static final GsonInitializer INSTANCE = new GsonInitializer();

    private GsonInitializer() {
    }

    @Override
    public Gson invoke() {
        // Registers ten types. Journey, Frequency, JourneyHandle, Location, Message and MyCalendar
        // go through the codec's own adapters. Product, SegmentStyle, StopOver and GisData go
        // through TypedSerializerAdapter, wrapping the kotlinx serializer each class's Companion
        // provides.
        return new GsonBuilder()
                .registerTypeAdapterFactory(TreeAdapter.factory(Journey.class, new TalnolorJsonCodec.JourneyAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(Frequency.class, new TalnolorJsonCodec.JourneyFrequencyAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(JourneyHandle.class, new TalnolorJsonCodec.JourneyHandleAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(Location.class, new TalnolorJsonCodec.LocationAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(Message.class, new TalnolorJsonCodec.MessageAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(MyCalendar.class, new TalnolorJsonCodec.CalendarAdapter()))
                .registerTypeAdapterFactory(TreeAdapter.factory(Product.class, new TalnolorJsonCodec.TypedSerializerAdapter<>(Product.Companion.serializer())))
                .registerTypeAdapterFactory(TreeAdapter.factory(SegmentStyle.class, new TalnolorJsonCodec.TypedSerializerAdapter<>(SegmentStyle.Companion.serializer())))
                .registerTypeAdapterFactory(TreeAdapter.factory(StopOver.class, new TalnolorJsonCodec.TypedSerializerAdapter<>(StopOver.Companion.serializer())))
                .registerTypeAdapterFactory(TreeAdapter.factory(GisData.class, new TalnolorJsonCodec.TypedSerializerAdapter<>(GisData.Companion.serializer())))
                .create();
    }
}
