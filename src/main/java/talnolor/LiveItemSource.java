package talnolor;

import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;

import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Maps the item list of a history repository to the entry of one data item (null while the data
 * item is not in the history).
 *
 * @param <T> Type of the data items
 */
public class LiveItemSource<T> implements Function1<List<HistoryItem<T>>, HistoryItem<T>> {

    public final HistoryRepository<T> repository;
    public final T data;

    public LiveItemSource(HistoryRepository<T> repository, T data) {
        this.repository = repository;
        this.data = data;
    }

    @Override
    public HistoryItem<T> invoke(List<HistoryItem<T>> items) {
        return repository.getItem(data);
    }
}
