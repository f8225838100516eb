/*
 * Holds one purchased or loadable ticket: display texts, load and error URLs, fetched content with
 * its type and load state, and validity data. It is passed between components as a Parcelable.
 * isExpired decides expiry either from the entitlement status or from the validity times,
 * depending on a MainConfig flag.
 */
package de.talnolor.ticketing;

import android.os.Parcel;
import android.os.Parcelable;

import de.talnolor.data.DepartureFilter;

import de.talnolor.app.MainConfig;
import talnolor.TicketOption;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Ticket implements Parcelable {

    public enum TicketType {
        HTML,
        LIB
    }

    public enum State {
        LOADING,
        LOADED,
        FAILED
    }

    private String id;
    private String name;
    private String info;
    private String price;
    private String loadURL;
    private String errorURL;
    private TicketType ticketObjectType;
    private String ticketObject;
    private State status;
    /**
     * Starts as an empty list, so both the Parcel constructor and addTicketOption can append to it
     * without a null check.
     */
    private List<TicketOption> ticketOptions = new ArrayList<>();
    /**
     * HttpsTicketFetcher stores the HTTP response code of the last load here.
     */
    private int httpStatus;

    private long purchasedAt;

    private String bookingId;
    private EntitlementStatus entitlementStatus;
    private long validFrom;
    private long validUntil;

    public Ticket() {

    }

    /**
     * Appends at the end; duplicates are kept.
     */
    public void addTicketOption(TicketOption option) {
        ticketOptions.add(option);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    public String getBookingId() {
        return bookingId;
    }

    public EntitlementStatus getEntitlementStatus() {
        return entitlementStatus;
    }

    public String getErrorURL() {
        return errorURL;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getId() {
        return id;
    }

    public String getInfo() {
        return info;
    }

    public String getLoadURL() {
        return loadURL;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public long getPurchasedAt() {
        return purchasedAt;
    }

    public State getStatus() {
        return status;
    }

    public String getTicketObject() {
        return ticketObject;
    }

    public TicketType getTicketObjectType() {
        return ticketObjectType;
    }

    public List<TicketOption> getTicketOptions() {
        return ticketOptions;
    }

    public long getValidFrom() {
        return validFrom;
    }

    public long getValidUntil() {
        return validUntil;
    }

    public boolean isExpired() {
        // With remote entitlement storage, only the status counts: EXPIRED or CANCELLED mean
        // expired, and any other value, including null, means not expired. The validity times are
        // then ignored.
        if (MainConfig.instance.getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)) {
            return EntitlementStatus.EXPIRED.equals(entitlementStatus) || EntitlementStatus.CANCELLED.equals(entitlementStatus);
        }
        // validUntil takes precedence over validFrom. The ticket counts as expired one minute
        // after validUntil; for example, validUntil 10:00 is still valid at 10:00:30 and expired
        // from 10:01.
        if (validUntil > 0) {
            DepartureFilter df = new DepartureFilter(validUntil);
            df = new DepartureFilter(df);
            df.addMinutes(1);
            return df.isPast();
        } else if (validFrom > 0) {
            // a ticket with only a start time stays valid until the end of that day
            DepartureFilter df = new DepartureFilter(validFrom);
            // Moving to 23:59:59 and adding one second gives midnight of the next day. A ticket
            // starting at 08:15 therefore expires when that day ends.
            df.set(Calendar.HOUR_OF_DAY, 23);
            df.set(Calendar.MINUTE, 59);
            df.set(Calendar.SECOND, 59);
            df.addSeconds(1);
            return df.isPast();
        }

        // Neither time is positive, so the ticket is never treated as expired.
        return false;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setEntitlementStatus(EntitlementStatus entitlementStatus) {
        this.entitlementStatus = entitlementStatus;
    }

    public void setErrorURL(String errorURL) {
        this.errorURL = errorURL;
    }

    public void setHttpStatus(int httpStatus) {
        this.httpStatus = httpStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setLoadURL(String loadURL) {
        this.loadURL = loadURL;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPurchasedAt(long purchasedAt) {
        this.purchasedAt = purchasedAt;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    public void setTicketObject(String ticketObject) {
        this.ticketObject = ticketObject;
    }

    public void setTicketObjectType(TicketType ticketObjectType) {
        this.ticketObjectType = ticketObjectType;
    }

    public void setValidFrom(long validFrom) {
        this.validFrom = validFrom;
    }

    public void setValidUntil(long validUntil) {
        this.validUntil = validUntil;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(info);
        parcel.writeString(price);
        parcel.writeString(loadURL);
        parcel.writeString(errorURL);
        parcel.writeString(ticketObjectType == null ? null : ticketObjectType.toString());
        parcel.writeString(ticketObject);
        parcel.writeString(status == null ? null : status.toString());
        parcel.writeInt(httpStatus);
        parcel.writeLong(purchasedAt);
        parcel.writeLong(validFrom);
        parcel.writeLong(validUntil);
        parcel.writeString(entitlementStatus == null ? null : entitlementStatus.toString());
        parcel.writeString(bookingId);
        parcel.writeInt(ticketOptions.size());
        for (TicketOption option : ticketOptions) {
            parcel.writeString(option.getTitle());
            parcel.writeString(option.getUrl());
        }
    }

    public static final Creator<Ticket> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel source) {
            return new Ticket(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Ticket[size];
        }
    };

    /**
     * Reads fields in the same order as writeToParcel. valueOf throws IllegalArgumentException if
     * a stored enum name no longer exists.
     */
    public Ticket(Parcel in) {
        id = in.readString();
        name = in.readString();
        info = in.readString();
        price = in.readString();
        loadURL = in.readString();
        errorURL = in.readString();
        String type = in.readString();
        ticketObjectType = type == null ? null : TicketType.valueOf(type);
        ticketObject = in.readString();
        String state = in.readString();
        status = state == null ? null : State.valueOf(state);
        httpStatus = in.readInt();
        purchasedAt = in.readLong();
        validFrom = in.readLong();
        validUntil = in.readLong();
        String entitlement = in.readString();
        entitlementStatus = entitlement == null ? null : EntitlementStatus.valueOf(entitlement);
        bookingId = in.readString();
        // Java evaluates arguments left to right, so the title is read before the url, matching
        // the write order.
        for (int count = in.readInt(); count > 0; count--) {
            ticketOptions.add(new TicketOption(in.readString(), in.readString()));
        }
    }
}
