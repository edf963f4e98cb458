package app.gallery2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the bitmap passed to onBitmapLoaded(...) as a JPEG at quality 100, using the path given by
 * GalleryUtils.getImagePath for fName.
 */
public class ImageSaveTarget implements Target
{

    public final Context ctx;
    public final String fName;

    public ImageSaveTarget(Context ctx,String fName)
    {
        this.ctx=ctx;
        this.fName=fName;
    }


    /**
     * Nothing is written or logged when onBitmapFailed(...) is called.
     */
    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {

        // Compression and writing run on a new thread, so onBitmapLoaded(...) returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String state = Environment.getExternalStorageState();
                // If external storage is not mounted, nothing is saved and only an info message is
                // logged.
                if (!Environment.MEDIA_MOUNTED.equals(state)) {
                    Log.i("Save", "The SD Card is not Mounted");

                } else {
                    File file=new File(GalleryUtils.getImagePath(ctx,fName));


                    // An existing file with the same name is truncated and overwritten. The stream
                    // is closed on leaving the try, also when compressing or writing fails.
                    try (FileOutputStream ostream = new FileOutputStream(file)) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);

                        Log.e("Picasso","Save");

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("Save",e.getMessage());
                    }
                }

            }
        }).start();

    }
}
