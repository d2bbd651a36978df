/*
 * VolleyLoader is one process-wide object, reached through getInstance. The url form of get tries
 * three sources in order. First it checks the memory LruCache under the caller's cacheKey. Next it
 * looks for a file in the cache dir named from the url's MD5, and last it runs a FileDownloader
 * that writes that file. Both slower paths end in deliver, which fills the memory cache and posts
 * the answer to the main looper. Only a memory hit is answered on the calling thread, inside get
 * itself.
 */
package com.torbedor.iReader.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.FileDownloader;
import com.torbedor.net.HttpEventSource;
import com.torbedor.net.OnHttpEventListener;

import java.io.File;

/**
 * Bitmap loading: local files and resources synchronously; urls through a memory cache by key, a
 * file cache by url and a download on a worker thread, answered on the main looper.
 */
public class VolleyLoader {

    private static VolleyLoader sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The capacity 8 << 20 is 8 MiB, counted in bytes because sizeOf returns each bitmap's byte
     * count. A 1000x1000 ARGB_8888 bitmap (4,000,000 bytes) takes nearly half of it.
     */
    private final LruCache<String, Bitmap> mMemory = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /**
     * Synchronized, so two threads that call this first cannot each create an instance.
     */
    public static synchronized VolleyLoader getInstance() {
        if (sInstance == null) sInstance = new VolleyLoader();
        return sInstance;
    }

    /** Decodes a local file, scaled down to about w x h when both are &gt; 0; null when it cannot. */
    public Bitmap get(String localPath, int w, int h) {
        if (localPath == null || !new File(localPath).isFile()) return null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            if (w > 0 && h > 0) {
                // A bounds-only pass reads the file's size without allocating pixels, so the
                // sample can be chosen before the real decode.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, opts);
                // The sample doubles while halving once more still leaves both sides at least w x
                // h. A 1000x800 file asked for at 200x150 stops at 4 and decodes to 250x200, never
                // smaller than asked.
                int sample = 1;
                while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) sample *= 2;
                // A fresh Options clears inJustDecodeBounds, which would otherwise make the second
                // decode return no bitmap.
                opts = new BitmapFactory.Options();
                opts.inSampleSize = sample;
            }
            return BitmapFactory.decodeFile(localPath, opts);
        } catch (OutOfMemoryError e) {
            // An image too large to decode yields null, the same as a missing file.
            return null;
        }
    }

    public Bitmap get(Context context, int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    public void get(final String url, final String cacheKey, final ImageListener listener) {
        // A null cacheKey skips the memory cache both here and in deliver.
        Bitmap hit = cacheKey == null ? null : mMemory.get(cacheKey);
        if (hit != null) {
            listener.onResponse(new ImageContainer(hit, cacheKey), true);
            return;
        }
        if (url == null || url.length() == 0) {
            deliver(null, cacheKey, listener);
            return;
        }
        // The file name depends only on the url, so calls with different cacheKeys for one url
        // share one cached file.
        final String path = PATH.getCacheDir() + "img_" + MD5.getMD5(url);
        if (new File(path).isFile()) {
            // Decoding the cached file runs on its own thread so the caller is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deliver(get(path, 0, 0), cacheKey, listener);
                }
            }, "VolleyLoader").start();
            return;
        }
        FileDownloader downloader = new FileDownloader();
        downloader.setListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(HttpEventSource task, int what, Object obj) {
                Bitmap bitmap = what == 7 ? get(path, 0, 0) : null;
                // Any event other than 7, or a file that does not decode, deletes what was
                // written, so the next call downloads again.
                if (bitmap == null) new File(path).delete();
                deliver(bitmap, cacheKey, listener);
            }
        });
        downloader.download(url, path);
    }

    private void deliver(final Bitmap bitmap, final String cacheKey, final ImageListener listener) {
        // The bitmap is stored before posting, so a get that arrives in between is served from
        // memory.
        if (bitmap != null && cacheKey != null) mMemory.put(cacheKey, bitmap);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bitmap != null) listener.onResponse(new ImageContainer(bitmap, cacheKey), false);
                else listener.onErrorResponse(new ErrorVolley("cannot load image"));
            }
        });
    }
}
