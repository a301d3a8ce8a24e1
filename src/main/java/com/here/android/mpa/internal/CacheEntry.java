/*
 * Serializable record of one cached file: its file-name key, its size in bytes, its expiry and its
 * last access time. The Date setters and getters copy the value, so a caller who changes a passed
 * or returned Date never alters the stored one.
 */
package com.here.android.mpa.internal;

import java.io.Serializable;
import java.util.Date;

public class CacheEntry implements Serializable {
    private String key;
    private int size;
    private Date expiry;
    private Date lastAccess;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setExpiry(Date date) {
        expiry = (date != null ? new Date(date.getTime()) : null);
    }

    public Date getExpiry() {
        return (expiry != null ? new Date(expiry.getTime()) : null);
    }

    public void setLastAccess(Date date) {
        lastAccess = (date == null ? null : new Date(date.getTime()));
    }

    public int getSize() {
        return size;
    }

    public Date getLastAccess() {
        return (lastAccess != null ? new Date(lastAccess.getTime()) : null);
    }

}
