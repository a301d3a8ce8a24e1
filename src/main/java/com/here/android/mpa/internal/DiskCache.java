/*
 * Stores data as files in a private app directory, keyed by file name. An in-memory Hashtable of
 * CacheEntry records tracks those files, and IndexStore saves that table under the key "mapIndex".
 * One shared instance is built on first use. Its constructor loads the saved index, drops files
 * and entries that disagree or have expired, and then sums the entry sizes into currentSize.
 * Writes are copied and queued on a two-thread pool, where ContentWriter trims the cache, writes
 * the file and saves the index. Reads go through loadBitmap, either directly or through
 * BitmapLoadTask on the same pool, and return only data whose entry has not expired. Trimming,
 * index saving and each write all share the DiskCache monitor.
 */
package com.here.android.mpa.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DiskCache extends BaseCache {
    /**
     * The field is volatile so that double-checked locking in getInstance sees a fully constructed
     * cache.
     */
    private static volatile DiskCache instance;
    private static final String logTag = "com.here.android.mpa.internal.x";
    private ExecutorService executor;
    private IndexStore indexStore;
    /**
     * Uptime in milliseconds before which trimIfNeeded returns at once. It starts at construction
     * time, so the first write can trim straight away.
     */
    private long nextTrimTime;// ms
    /**
     * Maps each file name to its entry. loadIndex replaces it with the persisted table, so it is
     * filled only after initialize has run.
     */
    private Hashtable<String, CacheEntry> index;
    private String indexKey;
    /**
     * Sum of the entry sizes in bytes, checked against maxSize before each write. deleteEntryFile
     * and ContentWriter keep it in step, and recomputeSize rebuilds it.
     */
    private int currentSize;
    private boolean enabled;
    private int maxSize;
    private int trimTarget;
    private File cacheDir;

    private DiskCache(Context context) {
        this.nextTrimTime = SystemClock.uptimeMillis();
        this.enabled = false;
        // 32 MiB is 33,554,432 bytes. Trimming brings usage down to 0.75 of that, 25,165,824
        // bytes, so a full cache frees about 8 MiB in one pass.
        this.maxSize = 32 * 1024 * 1024;
        this.trimTarget = (int) (0.75f * maxSize);

        this.cacheDir = context.getDir("TrafficPilot", Context.MODE_PRIVATE);
        this.indexStore = new IndexStore(context);

        if (!cacheDir.exists() || !cacheDir.isDirectory()) {
            cacheDir.mkdir();
        }
        this.indexKey = "mapIndex";

        // Two named worker threads serve both queued writes and BitmapLoadTask reads, so at most
        // two of these run at once.
        this.executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
            AtomicInteger threadCounter = new AtomicInteger(1);

            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("disk-cache-pool-" + threadCounter.getAndIncrement());
                return thread;
            }
        });
        // The order matters. initialize may delete entries through deleteEntryFile, which
        // subtracts from currentSize while it is still 0. recomputeSize then resets the total from
        // the entries that survived.
        initialize();
        recomputeSize();
    }

    /**
     * The context is used only by the call that creates the instance. Later calls return the
     * existing cache whatever context they pass.
     */
    public static DiskCache getInstance(Context context) {
        if (null == instance) {
            synchronized (DiskCache.class) {
                if (null == instance)
                    instance = new DiskCache(context);
            }
        }
        return instance;
    }

    /**
     * Deletes the file for an entry. Only when that delete succeeds are the entry and its size
     * dropped. A missing file returns false and leaves the entry in place. The index is not saved
     * here, so callers save it once after a batch of deletions.
     */
    private boolean deleteEntryFile(CacheEntry entry) {
        File file;
        boolean result;
        result = false;
        file = new File(cacheDir, entry.getKey());
        if (file.exists()) {
            result = file.delete();
        }

        if (result) {
            currentSize -= entry.getSize();
            index.remove(entry.getKey());
        } else {
            Log.e(DiskCache.class.getName(), "DiskCache deleteDataFromDisk: Was not able to delete file");

        }
        return result;
    }

    private void initialize() {
        loadIndex();
        removeOrphans();
    }

    private void loadIndex() {
        // Unchecked cast of what IndexStore returns. When nothing is stored, an empty table is
        // used, so index is never null after this method.
        index = (Hashtable<String, CacheEntry>) indexStore.load(indexKey);
        if (index == null)
            index = new Hashtable<String, CacheEntry>();
    }

    private void recomputeSize() {
        Enumeration<CacheEntry> indexEnum;
        CacheEntry entry;
        indexEnum = index.elements();
        currentSize = 0;
        while (indexEnum.hasMoreElements()) {
            entry = indexEnum.nextElement();
            currentSize += entry.getSize();
        }
    }

    private synchronized void saveIndex() {
        indexStore.save(index, indexKey);
    }

    /**
     * Insertion sort by last access, oldest first, so trimming deletes the least recently used
     * entries first. Each entry goes before the first placed entry with a strictly later time, so
     * equal times stay in enumeration order. Example: times 5, 2, 9 come out as 2, 5, 9.
     */
    private ArrayList<CacheEntry> sortedEntries() {
        ArrayList<CacheEntry> result;
        Enumeration<CacheEntry> indexEnum;
        CacheEntry entry, temp;
        result = new ArrayList<CacheEntry>();
        indexEnum = index.elements();
        while (indexEnum.hasMoreElements()) {
            entry = indexEnum.nextElement();
            boolean added = false;
            for (int i = 0; i < result.size(); i++) {
                temp = result.get(i);
                if (entry.getLastAccess().before(temp.getLastAccess())) {
                    result.add(i, entry);
                    added = true;
                    break;
                }
            }
            if (!added) {
                result.add(entry);
            }
        }
        return result;
    }

    /**
     * Runs at most once per minute of uptime, and only when currentSize has reached maxSize. It
     * first deletes expired entries, then deletes entries in least-recently-used order until
     * currentSize is at or below trimTarget. It saves the index if anything was removed.
     */
    private synchronized void trimIfNeeded() {
        long time;
        int removedCount;
        ArrayList<CacheEntry> entries;
        CacheEntry entry;
        time = SystemClock.uptimeMillis();

        if (time < nextTrimTime)
            return;

        // The minute window starts even when no trimming is needed, so a cache that fills up
        // within that window is not trimmed until the window ends.
        nextTrimTime = (long) (time + 1000 * 60f); // Only trim one time over a minute

        if (currentSize >= maxSize) {
            removedCount = removeExpired();
            entries = sortedEntries();
            // Example: with currentSize at 33,600,000 it deletes the oldest entries until the
            // total is at most 25,165,824. A failed deletion leaves the size unchanged and the
            // loop moves on to the next entry.
            for (int i = 0; i < entries.size() && currentSize > trimTarget; i++) {
                entry = entries.get(i);
                if (deleteEntryFile(entry))
                    removedCount++;
            }
            if (removedCount > 0 ) {
                saveIndex();
            }
        }
    }

    /**
     * Deletes every entry whose expiry is before now and returns how many deletions succeeded. The
     * index is not saved here.
     */
    private int removeExpired() {
        int removedCount = 0;
        Enumeration<CacheEntry> indexEnum = index.elements();
        CacheEntry entry;
        Date now = new Date();
        while (indexEnum.hasMoreElements()) {
            entry = indexEnum.nextElement();
            if (entry.getExpiry().before(now)) {
                // Remove
                if (deleteEntryFile(entry))
                    removedCount++;
            }
        }
        return removedCount;
    }

    /**
     * Brings the directory and the index into agreement at start-up. An empty index clears the
     * whole directory.
     */
    private void removeOrphans() {
        File[] files;
        CacheEntry entry;
        Date now;

        if (index != null && index.size() == 0) {
            clear();
            return;
        }

        if (index == null) {
            // All files are redundant
            clear();
            return;
        }

        files = cacheDir.listFiles();
        if (files == null)
            return;

        int removedCount = 0;
        // Any file without an index entry is deleted, except the file named "mapIndex". These
        // deletions do not change the index, so they are not counted.
        for (File file : files) {
            // Does the index know about this file?
            String fileName = file.getName();
            entry = index.get(fileName);
            if (entry == null && !file.getName().equals("mapIndex")) {
                if (!file.delete())
                    Log.e(logTag, "failed to delete file index");
            }
        }

        // Entries whose file has gone are dropped from the index without touching currentSize,
        // which recomputeSize rebuilds afterwards.
        Enumeration<CacheEntry> indexEnum = index.elements();
        while (indexEnum.hasMoreElements()) {
            entry = indexEnum.nextElement();
            if (!new File(cacheDir, entry.getKey()).exists()) {
                // File no longer exists - remove index entry
                index.remove(entry.getKey());
                removedCount++;
                continue;
            }
            // Is this bitmap already expired?
            now = new Date();
            if (entry.getExpiry().before(now)) {
                // Remove
                if (deleteEntryFile(entry))
                    removedCount++;
            }
        }
        if (removedCount > 0) {
            saveIndex();
        }
    }

    /**
     * Decodes the cached file into the request only when an entry exists, has not expired and its
     * file is present. It also marks that entry as just used, which affects trimming order. In
     * every other case it returns whatever bitmap the request already holds. The new access time
     * lives only in memory until a later saveIndex.
     */
    public Bitmap loadBitmap(final ImageRequest request) {
        String key;
        CacheEntry entry;
        Date now;
        File file;
        FileInputStream fileInputStream = null;

        key = request.getKey();
        entry = index.get(key);

        if (entry != null) {
            now = new Date();
            if (entry.getExpiry().after(now)) {
                entry.setLastAccess(now);
                file = new File(cacheDir, entry.getKey());
                if (file.exists()) {
                    try {
                        fileInputStream = new FileInputStream(file);
                        request.setBitmap(BitmapFactory
                                .decodeStream(fileInputStream));
                    } catch (IOException exception) {
                        Log.e(getClass().getName(),"IOException : While reading stream. | " + exception.getMessage(), exception);
                    } catch (Exception exception) {
                        Log.e(getClass().getName(),"Exception : While reading stream. | " + exception.getMessage(), exception);
                    }
                    catch (Error throwable){
                        Log.v(getClass().getName(),"Error in converting images", throwable);
                    }
                    finally {
                        StreamUtils.close(fileInputStream);
                    }
                }
            }
        }

        return request.getBitmap();
    }

    /**
     * Runs loadBitmap on the cache's pool. Once the result is delivered, onLoaded or onFailed
     * runs. Cancelling the returned task suppresses both callbacks.
     */
    public BitmapLoadTask loadBitmapAsync(ImageRequest request, Runnable onLoaded, Runnable onFailed) {
        BitmapLoadTask bitmapLoadTask = new BitmapLoadTask(onLoaded, onFailed);
        bitmapLoadTask.executeOnExecutor(executor, request);
        return bitmapLoadTask;
    }

    /**
     * Deletes every file in the directory, including the saved index file, empties the in-memory
     * index, then recomputes currentSize from it.
     */
    public void clear() {
        File[] files;
        files = cacheDir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (!file.delete())
                Log.e(logTag, "failed to delete file index");
        }
        index.clear();
        recomputeSize();
    }

    /**
     * Changes only an existing entry, and only in memory. Null arguments and unknown names are
     * ignored. The new date is persisted with the next saveIndex.
     */
    public void setExpiry(String fileName, Date expiry) {
        CacheEntry entry;
        if (fileName != null && expiry != null) {
            entry = index.get(fileName);
            if (entry != null) {
                entry.setExpiry(expiry);
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Checks only the index, not whether the file exists or whether the entry has expired.
     */
    public boolean contains(String fileName) {
        CacheEntry entry;
        boolean contains = false;
        entry = index.get(fileName);
        if (entry != null)
            contains = true;
        return contains;
    }

    /**
     * Copies the bytes into a buffer first, so later changes to the caller's array do not reach
     * the file. The write runs later on the pool and may be skipped when the cache is full, yet
     * true is returned right away. A null array throws here.
     */
    public boolean addContent(final byte[] data, String fileName, Date dataExpiry) {
        ByteArrayOutputStream byteArrayOutputStream;
        byteArrayOutputStream = new ByteArrayOutputStream(data.length);
        try {
            byteArrayOutputStream.write(data);
            byteArrayOutputStream.close();
        } catch (IOException e) {
        }
        executor.execute(new ContentWriter(byteArrayOutputStream, fileName, dataExpiry));
        return true;
    }

    /**
     * Returns a copy of the stored expiry, or null for an unknown key.
     */
    public Date getExpiry(String imageKey) {
        CacheEntry entry = index.get(imageKey);
        Date expiry = null;
        if (entry != null) {
            expiry = entry.getExpiry();
        }
        return expiry;
    }

    /**
     * One queued write of a single buffer. run takes the DiskCache monitor, so trimming, size
     * updates and index saving never interleave with another write.
     */
    private class ContentWriter implements Runnable {
        private long writeMillis;
        private long totalMillis;
        private int writeCount;
        ByteArrayOutputStream data;
        String fileName;
        Date expiry;

        public ContentWriter(ByteArrayOutputStream data, String fileName, Date expiry) {
            super();
            this.data = data;
            this.fileName = fileName;
            this.expiry = expiry;
        }

        public void run() {
            synchronized (DiskCache.this) {
            trimIfNeeded();
            Date firstWriteTime = new Date();
            Date startTime = new Date();
            CacheEntry entry;
            File file;
            entry = new CacheEntry();
            DataOutputStream dataOutputStream = null;
            FileOutputStream outStream = null;
            // The write is dropped when trimming did not bring the total below maxSize, for
            // example when the once-a-minute limit skipped the trim.
            if (currentSize < maxSize) {
                entry.setKey(fileName);
                entry.setSize(data.size());
                entry.setExpiry(this.expiry);
                entry.setLastAccess(new Date());
                CacheEntry existingEntry = index.get(fileName);
                // When a name is replaced, the old size is removed first. Rewriting a 1,000-byte
                // entry with 1,200 bytes therefore raises currentSize by 200, not by 1,200.
                if (existingEntry != null)
                    currentSize -= existingEntry.getSize();
                try {
                    file = new File(cacheDir, fileName);
                    outStream = new FileOutputStream(file);
                    dataOutputStream = new DataOutputStream(outStream);
                    dataOutputStream.write(data.toByteArray());
                    firstWriteTime = new Date();
                } catch (IOException exception) {
                    Log.e(getClass().getName(), "DiskCache addContent could not write data to disk for filename =" + fileName);
                } catch (Exception exception) {
                    Log.e(getClass().getName(), "DiskCache addContent could not write data to disk for filename =" + fileName);

                } finally {
                    try {
                        if (dataOutputStream != null) {
                            dataOutputStream.close();
                        }
                        if (outStream != null) {
                            outStream.close();
                        }
                    } catch (IOException e) {
                        Log.e(ContentWriter.class.getName(),"IOException : While closing stream. | " + e.getMessage());

                    }
                }
                index.put(fileName, entry);
                currentSize += entry.getSize();
                // Saving after each write also persists any last access times that loads have
                // changed since the previous save.
                saveIndex();
                // Done
                Date endTime = new Date();
                this.writeMillis += firstWriteTime.getTime()
                        - startTime.getTime();
                this.totalMillis += endTime.getTime() - startTime.getTime();
                writeCount++;
            }
            // Clearing these fields releases the buffer once the writer has run, even when the
            // write was skipped.
            data = null;
            fileName = null;
            expiry = null;
            }
        }
    }

    /**
     * AsyncTask that loads one request in the background and reports the outcome on the main
     * thread through onPostExecute.
     */
    public class BitmapLoadTask extends AsyncTask<ImageRequest, Void, Bitmap> {
        private ImageRequest request;
        private Runnable onLoaded;
        private Runnable onFailed;

        public BitmapLoadTask(Runnable onLoaded, Runnable onFailed) {
            super();
            this.onLoaded = onLoaded;
            this.onFailed = onFailed;
        }

        protected Bitmap loadInBackground(ImageRequest... params) {
            if (isCancelled()) {
                return null;
            }
            // Only the first request passed is handled. It is kept here for deliverResult.
            request = params[0];
            return loadBitmap(request);
        }

        @Override
        protected Bitmap doInBackground(ImageRequest... params) {
            return loadInBackground(params);
        }

        /**
         * Unless the task was cancelled: on success it copies the cached expiry into the request
         * and marks the request as served from cache before calling onLoaded. A null bitmap calls
         * onFailed instead. Afterwards the request's task link is cleared.
         */
        protected void deliverResult(Bitmap bitmap) {
            Runnable runnable;
            if (!isCancelled()) {
                if (bitmap != null) {
                    request.setExpiry(instance.getExpiry(request.getKey()));
                    request.setFromCache(true);
                    runnable = onLoaded;
                } else {
                    runnable = onFailed;
                }
                runnable.run();
            }
            request.setTask(null);
            request = null;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            deliverResult(bitmap);
        }
    }
}
