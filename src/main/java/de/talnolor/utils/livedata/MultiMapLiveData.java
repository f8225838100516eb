package de.talnolor.utils.livedata;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.MediatorLiveData;
import androidx.arch.core.util.Function;
import androidx.lifecycle.Observer;

/**
 * A MultiMapLiveData is similar to a
 * {@link androidx.lifecycle.MediatorLiveData MediatorLiveData} but only
 * holds a single transformation method that is applied to all
 * given data sources.
 */
public class MultiMapLiveData<T> extends MediatorLiveData<T> {

    public MultiMapLiveData(final Function<LiveData, T> transform, final LiveData... sources){
        for(LiveData source : sources){
            addSource(source, new TransformObserver(transform, source));
        }
    }

    public class TransformObserver implements Observer {

        public final Function<LiveData, T> transform;
        public final LiveData source;

        public TransformObserver(final Function<LiveData, T> transform, LiveData source){
            this.transform = transform;
            this.source = source;
        }

        @Override
        public void onChanged(Object ignored) {
            T value = transform.apply(source);
            setValue(value);
        }

    }

}
