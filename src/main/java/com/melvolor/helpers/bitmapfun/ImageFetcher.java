/*
 * Loads asset images into ImageViews. loadImage either serves a cached bitmap at once, or clears
 * the view and starts a LoadTask on the thread pool. The task decodes the asset at a power-of-two
 * sample size and stores it in the shared ImageCache. Back on the UI thread, it sets the bitmap
 * only if mPending still maps that view to that path. addImageCache must run before loadImage,
 * because mImageCache starts null.
 */
package com.melvolor.helpers.bitmapfun;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Loads asset images into image views, decoding them off the UI thread, sampled down toward
 * imageSize, and keeping them in an ImageCache.
 */
public class ImageFetcher {
    private static final String TAG = "ImageFetcher";

    private final AssetManager mAssets;
    private final Resources mResources;
    private final int mImageSize;
    private ImageCache mImageCache;
    private boolean mFadeIn;
    // The path each view wants now; a recycled view drops the result of an older request.
    private final WeakHashMap<ImageView, String> mPending = new WeakHashMap<ImageView, String>();

    public ImageFetcher(Context context, int imageSize) {
        mAssets = context.getAssets();
        mResources = context.getResources();
        mImageSize = imageSize;
    }

    public void addImageCache(FragmentManager fm, ImageCache.ImageCacheParams params) {
        mImageCache = ImageCache.getInstance(fm, params);
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeIn = fadeIn;
    }

    public void loadImage(String assetPath, ImageView imageView) {
        Bitmap bitmap = mImageCache.get(assetPath);
        if (bitmap != null) {
            // Removing the entry stops an older task that is still running for this view from
            // overwriting the cached image when it finishes.
            mPending.remove(imageView);
            imageView.setImageBitmap(bitmap);
            return;
        }
        mPending.put(imageView, assetPath);
        // Clearing the view keeps a recycled view from showing its previous picture while the new
        // one decodes.
        imageView.setImageDrawable(null);
        new LoadTask(imageView, assetPath).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes twice: the first pass reads only the bounds to learn the size, and the second
     * decodes the pixels at the chosen sample size.
     */
    private Bitmap decode(String assetPath) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(assetPath, options);
        int sample = 1;
        // Doubles the sample while another halving still leaves both sides at least mImageSize.
        // With 1000x800 and a size of 200: 500x400 passes and gives 2, 250x200 passes and gives 4,
        // 125x100 fails, so sample 4 decodes 250x200.
        while (options.outWidth / (sample * 2) >= mImageSize
                && options.outHeight / (sample * 2) >= mImageSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(assetPath, options);
    }

    private Bitmap decode(String assetPath, BitmapFactory.Options options) throws IOException {
        // Each pass opens a fresh stream, and the finally block closes it even when decoding
        // throws.
        InputStream in = mAssets.open(assetPath);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * The weak reference lets the view be collected while the task runs; mPending is a
         * WeakHashMap, so its keys do not hold views either.
         */
        private final WeakReference<ImageView> mViewRef;
        private final String mPath;

        LoadTask(ImageView imageView, String path) {
            mViewRef = new WeakReference<ImageView>(imageView);
            mPath = path;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                Bitmap bitmap = decode(mPath);
                if (bitmap != null) {
                    // The bitmap is cached from the background thread before delivery, so a later
                    // loadImage for the same path hits the cache even if this view has moved on.
                    mImageCache.put(mPath, bitmap);
                }
                return bitmap;
            } catch (IOException e) {
                // On failure the view keeps the empty drawable that loadImage set.
                Log.w(TAG, "Could not load " + mPath, e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mViewRef.get();
            // Drops the result when decoding failed, when the view has been collected, or when the
            // view has since been given another path or a cached image.
            if (bitmap == null || imageView == null || !mPath.equals(mPending.get(imageView))) {
                return;
            }
            mPending.remove(imageView);
            if (mFadeIn) {
                // Fades from transparent to the bitmap over 200 ms.
                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] {
                        new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap)});
                imageView.setImageDrawable(drawable);
                drawable.startTransition(200);
            } else {
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
