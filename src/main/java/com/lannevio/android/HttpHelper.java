/*
 * Sends HTTP requests through one lazily built, shared Apache HttpClient. fetchUrl performs a GET
 * and returns the body as text; postForm sends a URL-encoded form as a UTF-8 POST body and returns
 * the reply. Both go through getHttpClient, which sets timeouts, per-route limits and the http and
 * https schemes on first use.
 */
package com.lannevio.android;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public final class HttpHelper
{
    /**
     * Built once by getHttpClient and reused by every later call.
     */
    private static HttpClient client = null;

    public static String fetchUrl(String url)
    {
        String result;
        java.io.BufferedReader reader;
        result = null;
        reader = null;
        try {
        HttpClient httpclient;
        httpclient = getHttpClient();
        HttpGet request;
        request = new HttpGet();
        request.setURI(new URI(url));
        HttpResponse response;
        response = httpclient.execute(request);
        reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
        StringBuffer buffer;
        buffer = new StringBuffer("");
        String NL;
        // Each line read gets this separator appended, the last line included; an empty body
        // yields an empty string. The reader decodes with the platform's default charset.
        NL = System.getProperty("line.separator");
        String s;
        while(null != (s = reader.readLine())) 
        {
            buffer.append((new StringBuilder(String.valueOf(s))).append(NL).toString());
        }
        reader.close();
        result = buffer.toString();
        } catch (Throwable t) {
        	// Any failure, checked or not, propagates unchanged, so an error never comes back as a
        	// null result; the finally block still closes the reader on that path.
        	throw HttpHelper.<RuntimeException>rethrow(t);
        } finally {
        	if (null != reader) {
        		try {
        			reader.close();
        		}
        		catch (IOException ioe) {
        			ioe.printStackTrace();
        		}
        	}
        }
        return result;
    }

    // Posts the form (URL-encoded name=value pairs joined by '&') in the request body, so that it stays out of the URL
    public static String postForm(String url, String form) throws IOException
    {
        HttpPost request = new HttpPost(url);
        StringEntity entity = new StringEntity(form, "UTF-8");
        entity.setContentType("application/x-www-form-urlencoded");
        request.setEntity(entity);
        // Reads the whole entity as UTF-8; a non-success status still returns its body rather than
        // throwing.
        return EntityUtils.toString(getHttpClient().execute(request).getEntity(), "UTF-8");
    }

    private static HttpClient getHttpClient()
    {
        if(client == null)
        {
            try
            {
                SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
                BasicHttpParams params = new BasicHttpParams();
                org.apache.http.params.HttpProtocolParams.setVersion(params, org.apache.http.HttpVersion.HTTP_1_1);
                org.apache.http.params.HttpProtocolParams.setContentCharset(params, "UTF-8");
                // 0x3a98 is 15000 ms, used as the connect timeout, the socket read timeout and the
                // wait for a pooled connection.
                org.apache.http.params.HttpConnectionParams.setConnectionTimeout(params, 0x3a98);
                org.apache.http.params.HttpConnectionParams.setSoTimeout(params, 0x3a98);
                org.apache.http.conn.params.ConnManagerParams.setTimeout(params, 0x3a98L);
                org.apache.http.conn.params.ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnectionsPerRouteLimit());
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
                ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);
                client = new DefaultHttpClient(manager, params);
                client.getParams().setParameter("http.route.default-proxy", null);
            }
            catch(Exception e)
            {
                // If setup fails, a default client without these timeouts and limits is used
                // instead.
                client = new DefaultHttpClient();
            }
        }
        return client;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The call site infers T as RuntimeException, so no throws clause is needed, and the
        // erased cast lets the original throwable escape unchanged. Writing "throw rethrow(t)"
        // tells the compiler the statement never completes.
        throw (T) thrown;
    }
}
