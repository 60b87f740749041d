/*
 * Builds one shared Picasso instance on the first request and returns it afterwards. getPicasso
 * stores the caller's context in a static field and creates the HTTP client. It then asks
 * Picasso's own Utils class, through reflection, for its default cache directory and the cache
 * size for that directory, and attaches a cache built from both to the client. Finally it wraps
 * the client in an OkHttpDownloader. The context must be stored before the directory lookup,
 * because createDefaultCacheDir reads the static field instead of taking a parameter.
 */
package com.lannevio.android;

import android.content.Context;

import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public final class PicassoHolder
{
  static Context context = null;
  private static Picasso picasso = null;

  /**
   * Calls the non-public Utils.calculateDiskCacheSize through reflection. Any reflection failure
   * is rethrown as a RuntimeException, which getPicasso does not catch, so a failed lookup aborts
   * the whole build.
   */
  private static long calculateCacheSize(File cacheDir)
  {
    try
    {
      Method method = Class.forName("com.squareup.picasso.Utils").getDeclaredMethod("calculateDiskCacheSize", File.class);
      method.setAccessible(true);
      return (Long) method.invoke(null, cacheDir);
    }
    catch (ClassNotFoundException e)
    {
      throw new RuntimeException(e);
    }
    catch (NoSuchMethodException e)
    {
      throw new RuntimeException(e);
    }
    catch (InvocationTargetException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
  }

  /**
   * Creates the client and gives it the socket factory of a newly initialised TLS context. A
   * GeneralSecurityException from this setup becomes an AssertionError.
   */
  private static com.squareup.okhttp.OkHttpClient createClient()
  {
    com.squareup.okhttp.OkHttpClient client = new com.squareup.okhttp.OkHttpClient();
    try
    {
      SSLContext sslContext = SSLContext.getInstance("TLS");
      sslContext.init(null, null, null);
      client.setSslSocketFactory(sslContext.getSocketFactory());
      return client;
    }
    catch (GeneralSecurityException e)
    {
      throw new AssertionError();
    }
  }

  private static File createDefaultCacheDir()
  {
    try
    {
      Method method = Class.forName("com.squareup.picasso.Utils").getDeclaredMethod("createDefaultCacheDir", Context.class);
      method.setAccessible(true);
      return (File) method.invoke(null, context);
    }
    catch (ClassNotFoundException e)
    {
      throw new RuntimeException(e);
    }
    catch (NoSuchMethodException e)
    {
      throw new RuntimeException(e);
    }
    catch (InvocationTargetException e)
    {
      throw new RuntimeException(e);
    }
    catch (IllegalAccessException e)
    {
      throw new RuntimeException(e);
    }
  }

  public static Picasso getPicasso(Context caller)
  {
    context = caller;
    // Only the first call builds the instance; later calls return the same one, even when they
    // pass another context.
    if (picasso == null)
    {
      com.squareup.okhttp.OkHttpClient client = createClient();
      try
      {
        File cacheDir = createDefaultCacheDir();
        client.setCache(new com.squareup.okhttp.Cache(cacheDir, calculateCacheSize(cacheDir)));
      }
      catch (IOException e)
      {
        // without a disk cache the client still works
      }
      picasso = new Picasso.Builder(caller).downloader(new OkHttpDownloader(client)).build();
    }
    return picasso;
  }
}
