package com.here.android.mpa.internal;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): loads and saves a serialized object
 * under a name in the app's files directory; a missing or unreadable file loads as null.
 */
class IndexStore {

    private final File dir;

    IndexStore(Context context) {
        this.dir = context.getFilesDir();
    }

    synchronized Object load(String name) {
        File file = new File(dir, name);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    synchronized boolean save(Object value, String name) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, name)))) {
            out.writeObject((Serializable) value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
