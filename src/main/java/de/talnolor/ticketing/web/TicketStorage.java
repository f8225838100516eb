/*
 * Single app-wide store of tickets, kept as one JSON list under "ticketData" in a key-value store.
 * The list is read lazily on first use and then held in memory. Each change rewrites the whole
 * list and posts a notifier to the main thread. All instance methods synchronize on the same
 * object, so nested calls such as insert calling findTicketById re-enter the same lock.
 */
package de.talnolor.ticketing.web;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import de.talnolor.ticketing.Ticket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import talnolor.KeyValueStore;
import talnolor.PreferencesProvider;
import talnolor.TicketStorageNotifier;
import com.google.gson.reflect.TypeToken;

import java.io.StringReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

@Keep
public class TicketStorage {

    public interface Callback {
        void onComplete();
    }

    public static TicketStorage instance;

    public final static Type ticketListType = new TypeToken<List<Ticket>>() {
    }.getType();

    public final HashSet ticketIds = new HashSet<>();

    public List<Ticket> tickets;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted to the main-thread handler after each save.
     */
    public final TicketStorageNotifier saveTask = new TicketStorageNotifier(1, this);

    public final KeyValueStore preferences = PreferencesProvider.open("tickets");

    public final Gson gson = new GsonBuilder().create();

    /**
     * Creates the single instance lazily on first call; the class lock makes concurrent first
     * calls share one instance.
     */
    @Keep
    public static synchronized TicketStorage getInstance() {
        if (instance == null) {
            instance = new TicketStorage();
        }
        return instance;
    }

    private TicketStorage() {
    }

    /**
     * Reads only while tickets is null; afterwards the in-memory list is used and the store is not
     * reread. A missing key gives an empty list.
     */
    public final synchronized void loadTickets() {
        if (tickets == null) {
            if (preferences.contains("ticketData")) {
                String json = preferences.get("ticketData");
                TypeToken<List<Ticket>> typeReference = (TypeToken<List<Ticket>>) TypeToken.get(ticketListType);
                tickets = (List<Ticket>) (json == null ? null : gson.fromJson(new StringReader(json), typeReference));
            } else {
                tickets = new ArrayList<>();
            }
        }
    }

    /**
     * Serializes the entire list each time, so the cost grows with the number of tickets.
     */
    public final synchronized void saveTickets() {
        // notify on the main thread, dropping a still pending notification
        handler.removeCallbacks(saveTask);
        handler.post(saveTask);
        if (tickets != null) {
            preferences.put("ticketData", gson.toJson(tickets));
        }
    }

    @Keep
    public synchronized Ticket findTicketById(String id) {
        loadTickets();
        for (Ticket ticket : tickets) {
            if (id.equals(ticket.getId())) {
                return ticket;
            }
        }
        return null;
    }

    @Keep
    public synchronized void insert(Ticket ticket) {
        loadTickets();

        // A duplicate id throws before anything is added or saved.
        if (findTicketById(ticket.getId()) != null) {
            throw new IllegalArgumentException("Duplicate id " + ticket.getId());
        }

        tickets.add(ticket);
        saveTickets();
    }

    @Keep
    public synchronized void removeTicketById(String id) {
        loadTickets();

        Iterator<Ticket> it = tickets.iterator();
        while (it.hasNext()) {
            Ticket ticket = it.next();
            if (id.equals(ticket.getId())) {
                it.remove();
            }
        }

        saveTickets();
    }

    @Keep
    public synchronized void replaceAll(List<Ticket> newContent) {
        loadTickets();
        tickets.clear();
        tickets.addAll(newContent);
        saveTickets();
    }

    @Keep
    public synchronized void set(Ticket ticket) {
        loadTickets();

        for (int i = 0; i < tickets.size(); i++) {
            Ticket t = tickets.get(i);
            if (ticket.getId().equals(t.getId())) {
                tickets.set(i, ticket);
                saveTickets();
                return;
            }
        }

        tickets.add(ticket);
        saveTickets();
    }

    @Keep
    public synchronized void update(Ticket ticket) {
        loadTickets();

        for (int i = 0; i < tickets.size(); i++) {
            Ticket t = tickets.get(i);
            if (ticket.getId().equals(t.getId())) {
                tickets.set(i, ticket);
                saveTickets();
                return;
            }
        }
    }

}
