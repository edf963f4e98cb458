package app.http;

import android.content.Context;

import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * The folder "volley" under the app's cache folder, for the request queue's disk cache.
 */
public class CacheFile implements DiskBasedCache.FileSupplier {
    public final Context context;
    public File folder;

    public CacheFile(Context context) {
        this.context = context;
    }

    @Override
    public File get() {
        if (folder == null) {
            folder = new File(context.getCacheDir(), "volley");
        }
        return folder;
    }
}
