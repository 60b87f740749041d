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
  private static long calculateCacheSize(File paramFile)
  {
    try
    {
      Method localMethod = Class.forName("com.squareup.picasso.Utils").getDeclaredMethod("calculateDiskCacheSize", new Class[] { File.class });
      localMethod.setAccessible(true);
      long l = ((Long)localMethod.invoke(null, new Object[] { paramFile })).longValue();
      return l;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new RuntimeException(localClassNotFoundException);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      throw new RuntimeException(localNoSuchMethodException);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      throw new RuntimeException(localInvocationTargetException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      throw new RuntimeException(localIllegalAccessException);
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
      SSLContext localSSLContext = SSLContext.getInstance("TLS");
      localSSLContext.init(null, null, null);
      client.setSslSocketFactory(localSSLContext.getSocketFactory());
      return client;
    }
    catch (GeneralSecurityException localGeneralSecurityException)
    {
      throw new AssertionError();
    }
  }

  private static File createDefaultCacheDir()
  {
    try
    {
      Method localMethod = Class.forName("com.squareup.picasso.Utils").getDeclaredMethod("createDefaultCacheDir", new Class[] { Context.class });
      localMethod.setAccessible(true);
      File localFile = (File)localMethod.invoke(null, new Object[] { context });
      return localFile;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      throw new RuntimeException(localClassNotFoundException);
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      throw new RuntimeException(localNoSuchMethodException);
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      throw new RuntimeException(localInvocationTargetException);
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      throw new RuntimeException(localIllegalAccessException);
    }
  }

  public static Picasso getPicasso(Context paramContext)
  {
    context = paramContext;
    // Only the first call builds the instance; later calls return the same one, even when they
    // pass another context.
    if (picasso == null)
    {
      com.squareup.okhttp.OkHttpClient client = createClient();
      try
      {
        File localFile = createDefaultCacheDir();
        long l = calculateCacheSize(localFile);
        client.setCache(new com.squareup.okhttp.Cache(localFile, l));
      }
      catch (IOException localIOException)
      {
        // without a disk cache the client still works
      }
      Picasso.Builder localBuilder = new Picasso.Builder(paramContext);
      OkHttpDownloader localOkHttpDownloader = new OkHttpDownloader(client);
      picasso = localBuilder.downloader(localOkHttpDownloader).build();
    }
    return picasso;
  }
}
