/*
 * Fetches images over the network with Volley and keeps decoded bitmaps for later lookup by key.
 * loadImage sends the request's URL to an ImageLoader backed by a memory-sized LRU cache; when a
 * bitmap arrives, the listener files it in bitmapCache under the key from the request's
 * GetImageResponse and then hands that response to the request's result handler.
 */
package de.fenvonia.flinkster.api;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import de.fenvonia.flinkster.api.hal3.IHAL3ResultHandler;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.utils.BitmapLruCache;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class ImageStore {

  @Inject @Named("image") Logger imageLog;

  private RequestQueue requestQueue;
  private ImageLoader imageLoader;

  private Context context;

  /**
   * Keyed by the response key, not the URL; nothing here removes entries.
   */
  protected HashMap<String, Bitmap> bitmapCache;

  public ImageStore(Context context) {
    // Injection must come before init, because init logs through imageLog and would otherwise
    // throw a NullPointerException.
    FlinksterAPIApplication.inject(this);
    this.context = context;

    bitmapCache = new HashMap<String, Bitmap>();

    init(context);
  }

  public void loadImage(GetImageRequest imageRequest) {
    imageLog.debug("load image for {}", imageRequest.getUrl());
    getImageLoader().get(imageRequest.getUrl(), getImageListener(imageRequest));
  }

  public Bitmap retrieveBitmap(String key) {
    Bitmap result = bitmapCache.get(key);
    imageLog.debug("cache {} retrieved {} for {}", bitmapCache.size(), result != null, key);
    return result;
  }

  private ImageLoader.ImageListener getImageListener(final GetImageRequest imageRequest) {
    return new ImageLoader.ImageListener() {

      @Override
      public void onErrorResponse(VolleyError error) {
        // Errors are only logged; the result handler is not called.
        imageLog.error("volley error {}", error.toString());
      }

      @Override
      public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        // Volley can first answer with a null bitmap when the image is not cached yet and call
        // again once it loads, so this branch only logs.
        Bitmap bitmap = response.getBitmap();

        if (bitmap == null) {
          imageLog.debug("no bitmap response for {}", response.getRequestUrl());
        } else {
          // The request's response object must be a GetImageResponse, or this cast throws
          // ClassCastException.
          GetImageResponse imageResponse = (GetImageResponse) imageRequest.getResponseObject();
          String key = imageResponse.getKey();

          imageLog.debug("cache {} bitmap response for {}", bitmapCache.size(), response.getRequestUrl());

          bitmapCache.put(key, bitmap);

          // The handler runs after the bitmap is stored, so it can read it back with
          // retrieveBitmap(key).
          IHAL3ResultHandler resultHandler = imageRequest.resultHandler();
          resultHandler.handleResponse(imageResponse);
        }
      }
    };
  }


  private void init(Context context) {
    requestQueue = Volley.newRequestQueue(context);

    // memClass is the heap limit in megabytes; for 64 the cache size is 1024*1024*64/8 =
    // 8,388,608, and because multiplying comes first, a memClass of 2048 or more overflows int.
    final int memClass = ((ActivityManager) context
        .getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    // Use 1/8th of the available memory for this memory cache.
    final int cacheSize = 1024 * 1024 * memClass / 8;

    imageLog.debug("cache size {}", cacheSize);

    imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(cacheSize));
  }

  private ImageLoader getImageLoader() {
    if (imageLoader == null) {
      throw new IllegalStateException("ImageLoader not initialized");
    }
    return imageLoader;
  }

}
