package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of the contacts of a place.
 */
class ContactsData {

    @SerializedName("email")
    private List<ContactDetailWrapper> emails = new ArrayList<>();

    @SerializedName("fax")
    private List<ContactDetailWrapper> faxes = new ArrayList<>();

    @SerializedName("phone")
    private List<ContactDetailWrapper> phones = new ArrayList<>();

    @SerializedName("website")
    private List<ContactDetailWrapper> websites = new ArrayList<>();

    List<ContactDetailWrapper> getEmails() {
        return emails;
    }

    List<ContactDetailWrapper> getFaxes() {
        return faxes;
    }

    List<ContactDetailWrapper> getPhones() {
        return phones;
    }

    List<ContactDetailWrapper> getWebsites() {
        return websites;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ContactsData)) {
            return false;
        }
        ContactsData other = (ContactsData) obj;
        return emails.equals(other.emails) && faxes.equals(other.faxes)
                && phones.equals(other.phones) && websites.equals(other.websites);
    }

    @Override
    public int hashCode() {
        return ((emails.hashCode() * 31 + faxes.hashCode()) * 31 + phones.hashCode()) * 31 + websites.hashCode();
    }
}
