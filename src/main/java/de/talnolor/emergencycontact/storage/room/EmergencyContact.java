/*
 * Holds an emergency contact's uid, name, phone number and an image wrapped in a StorageDrawable,
 * whose drawable and storage id the getters read straight from that wrapper.
 */
package de.talnolor.emergencycontact.storage.room;

import android.graphics.drawable.Drawable;

import talnolor.StorageDrawable;

public class EmergencyContact {

    /**
     * Stays 0 unless set through setUid or copied.
     */
    private int uid;

    private String name;

    private String phoneNumber;

    private StorageDrawable storageDrawable;

    public EmergencyContact(String name, String phoneNumber, StorageDrawable storageDrawable) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.storageDrawable = storageDrawable;
    }

    /**
     * Creating a copy of a {@link EmergencyContact}.
     *
     * @param contactToCopy the {@link EmergencyContact} that should be copied.
     */
    public EmergencyContact(EmergencyContact contactToCopy) {
        // The uid is copied, so copy and original report the same uid.
        this.uid = contactToCopy.getUid();
        this.name = contactToCopy.getName();
        this.phoneNumber = contactToCopy.getPhoneNumber();
        // Only the drawable is carried over, re-wrapped with -1 as second argument instead of
        // reusing the original wrapper.
        this.storageDrawable = new StorageDrawable(contactToCopy.getDrawable(), -1);
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int id) {
        this.uid = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Drawable getDrawable() {
        return storageDrawable.drawable;
    }

    public void setDrawable(Drawable drawable) {
        // Replaces the whole wrapper, again passing -1, rather than changing the existing one in
        // place.
        storageDrawable = new StorageDrawable(drawable, -1);
    }

    public int getBitmapStorageId() {
        return storageDrawable.storageId;
    }

    public StorageDrawable getStorageDrawable() {
        return storageDrawable;
    }
}
