/*
 * Holds one contact detail (a name, a label and a value) that Gson parses, and converts it to and
 * from the public ContactDetail through two converters that setConverters installs. The getters
 * turn null fields into empty strings. equals accepts either another wrapper or a ContactDetail,
 * which it wraps first so the fields can be compared directly. wrap, unwrap and any comparison
 * with a ContactDetail all need setConverters to have run first.
 */
package com.here.android.mpa.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a contact detail. Instances compare equal to the public
 * ContactDetail they wrap.
 */
public final class ContactDetailWrapper {

    static {
        // Runs once, when this class is first initialized, and registers the public ContactDetail
        // class rather than this one.
        ClassRegistry.register(com.here.android.mpa.search.ContactDetail.class);
    }

    /**
     * Unlike unwrap, this does not check for null and passes null straight to the converter.
     */
    static ContactDetailWrapper wrap(com.here.android.mpa.search.ContactDetail contactDetail) {
        return toWrapper.convert(contactDetail);
    }

    static com.here.android.mpa.search.ContactDetail unwrap(ContactDetailWrapper wrapper) {
        return wrapper != null ? toDetail.convert(wrapper) : null;
    }

    /**
     * Both stay null until setConverters runs, and wrap and unwrap dereference them without a
     * check.
     */
    private static ForwardConverter<com.here.android.mpa.search.ContactDetail, ContactDetailWrapper> toWrapper;
    private static ReverseConverter<com.here.android.mpa.search.ContactDetail, ContactDetailWrapper> toDetail;

    public static void setConverters(ForwardConverter<com.here.android.mpa.search.ContactDetail, ContactDetailWrapper> converter1,
                                     ReverseConverter<com.here.android.mpa.search.ContactDetail, ContactDetailWrapper> converter2) {
        ContactDetailWrapper.toWrapper = converter1;
        ContactDetailWrapper.toDetail = converter2;
    }

    /**
     * It has no SerializedName annotation, so Gson maps it by its field name; setName can also set
     * it.
     */
    private String name;

    public final String getName() {
        return StringUtil.nullToEmpty(this.name);
    }

    void setName(String value) {
        this.name = value;
    }

    @SerializedName("label")
    private String label;

    public final String getLabel() {
        return StringUtil.nullToEmpty(this.label);
    }

    @SerializedName("value")
    private String value;

    public final String getValue() {
        return StringUtil.nullToEmpty(this.value);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        ContactDetailWrapper other;
        if (getClass() == obj.getClass()) {
            other = (ContactDetailWrapper) obj;
        } else if (obj.getClass() == com.here.android.mpa.search.ContactDetail.class) {
            // The ContactDetail is turned into a wrapper so the checks below work on one type. The
            // class must match exactly, so a subclass of ContactDetail falls through to the false
            // branch.
            other = ContactDetailWrapper.wrap((com.here.android.mpa.search.ContactDetail) obj);
        } else {
            return false;
        }
        if (label == null) {
            // A null label matches an empty label on the other side, and the reverse.
            if (!TextUtils.isEmpty(other.label)) {
                return false;
            }
        } else if (!label.equals(StringUtil.nullToEmpty(other.label))) {
            return false;
        }
        // Unlike label and value, name is compared strictly: null equals only null, so a null name
        // and an empty one differ.
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        // This follows the same rule as label. For example, value "" here and null there match,
        // because nullToEmpty turns the other side's null into "" before the compare.
        if (value == null) {
            if (!TextUtils.isEmpty(other.value)) {
                return false;
            }
        } else if (!value.equals(StringUtil.nullToEmpty(other.value))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Null hashes as 0, as the empty string does, in step with equals treating them alike.
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }
}
