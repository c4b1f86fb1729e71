/*
 * Sends a form-encoded HTTP request and returns the response body as one string. Both public
 * methods build the same query string from the parameter map, then open either a POST connection
 * that writes the string as the body (method code 2) or a GET connection that appends it to the
 * URL (method code 1). Both then read every response line into a StringBuilder and disconnect.
 * makeHttpRequestForJS differs only in adding a timestamp parameter to GET URLs and in closing the
 * input stream after reading. The URL, connection, parameter builder and result are static fields,
 * so each call reassigns the state the previous call left.
 */
package com.dordato.grand_slam_collectibles.utils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

public class HttpConnection
{
    public static final String TAG = "HttpConnection";

    /**
     * Working state for the current request; every call of either method reassigns these fields
     * instead of using locals.
     */
    static URL moURL;

    static StringBuilder result;

    static StringBuilder sbParams;

    static HttpURLConnection moHttpURLConnection;

    static DataOutputStream wr;

    static String msParamsString;

    /**
     * Used both to percent-encode parameter values and as the Accept-Charset header value.
     */
    static String msCharset = "UTF-8";

    /**
     * Makes an HTTP request, POST (2) or GET (1), and returns the response body.
     *
     * @param fsUrl :- URL to be requested
     * @param foParams :- parameters to be passed to the API
     * @param fiWebserviceCallMethod :- 2 for POST, 1 for GET
     * @return String
     */
    public static String makeHttpRequest(String fsUrl, HashMap<String, String> foParams,
                                         int fiWebserviceCallMethod)
    {
        // Builds key=value pairs joined by '&' in HashMap iteration order, not insertion order;
        // only values are URL-encoded, keys are appended as given. For {q: "a b", n: "1"} the
        // string may be "n=1&q=a+b"; an empty map gives an empty string.
        sbParams = new StringBuilder();
        int i = 0;
        for (String key : foParams.keySet())
        {
            try
            {
                // The counter keeps '&' off the first pair only.
                if (i != 0)
                {
                    sbParams.append("&");
                }
                sbParams.append(key).append("=")
                        .append(URLEncoder.encode(foParams.get(key), HttpConnection.msCharset));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            i++;
        }

        // Method code 2 sends the parameters as the request body rather than in the URL.
        if (fiWebserviceCallMethod == 2)
        {
            try
            {
                moURL = new URL(fsUrl);
                msParamsString = sbParams.toString();

                moHttpURLConnection = (HttpURLConnection) HttpConnection.moURL.openConnection();
                // setDoOutput(true) must be set before getOutputStream can be used to write the
                // body.
                moHttpURLConnection.setDoOutput(true);
                moHttpURLConnection.setRequestMethod("POST");
                moHttpURLConnection.setRequestProperty("Accept-Charset",
                        HttpConnection.msCharset);
                // Times are in milliseconds: up to 15 s waiting for data and 7 s to connect.
                moHttpURLConnection.setReadTimeout(15000);
                moHttpURLConnection.setConnectTimeout(7000);
                moHttpURLConnection.connect();

                // writeBytes keeps only the low eight bits of each char, which loses nothing for
                // the percent-encoded values.
                wr = new DataOutputStream(moHttpURLConnection.getOutputStream());
                wr.writeBytes(HttpConnection.msParamsString);
                wr.flush();
                // Closing the stream ends the body before the response is read below.
                wr.close();

            }
            catch (IOException e)
            {
                // A failure here is only printed; the method still goes on to read a response from
                // moHttpURLConnection.
                e.printStackTrace();
            }
        }
        else if (fiWebserviceCallMethod == 1)
        {
            // append get url with params if any
            if (sbParams.length() != 0)
            {
                fsUrl += "?" + sbParams.toString();
            }
            try
            {
                moURL = new URL(fsUrl);

                moHttpURLConnection = (HttpURLConnection) moURL.openConnection();
                moHttpURLConnection.setDoOutput(false);
                moHttpURLConnection.setRequestMethod("GET");
                moHttpURLConnection.setRequestProperty("Accept-Charset",
                        HttpConnection.msCharset);
                moHttpURLConnection.setConnectTimeout(7000);
                moHttpURLConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.logException(HttpConnection.TAG, e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.logException(HttpConnection.TAG, e);
            }
        }

        // The body is decoded with the platform default charset, and readLine drops line breaks,
        // so "a\nb" comes back as "ab". An error while reading is logged and whatever was read so
        // far is returned, which may be an empty string.
        result = new StringBuilder();
        try
        {
            InputStream in = new BufferedInputStream(
                    HttpConnection.moHttpURLConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.logException(HttpConnection.TAG, e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.logException(HttpConnection.TAG, e);
        }
        finally
        {
            // Disconnect runs whether or not reading succeeded, releasing the connection opened by
            // this call.
            HttpConnection.moHttpURLConnection.disconnect();
        }

        return result.toString();
    }

    /**
     * This utility method will make HTTP request for JS callings in webview
     *
     * @param fsUrl :- URL to be requested
     * @param foParams:- parameters to be passed to the API
     * @param fiWebserviceCallMethod :- POST or GET
     * @return :- String from JS in webview
     */
    public static String makeHttpRequestForJS(String fsUrl, HashMap<String, String> foParams,
                                              int fiWebserviceCallMethod)
    {
        // Same query-string building as in makeHttpRequest.
        sbParams = new StringBuilder();
        int i = 0;
        for (String key : foParams.keySet())
        {
            try
            {
                if (i != 0)
                {
                    sbParams.append("&");
                }
                sbParams.append(key).append("=")
                        .append(URLEncoder.encode(foParams.get(key), HttpConnection.msCharset));
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            i++;
        }

        // The POST path matches makeHttpRequest; the timestamp below is added only for GET.
        if (fiWebserviceCallMethod == 2)
        {
            try
            {
                moURL = new URL(fsUrl);
                msParamsString = sbParams.toString();

                moHttpURLConnection = (HttpURLConnection) HttpConnection.moURL.openConnection();
                moHttpURLConnection.setDoOutput(true);
                moHttpURLConnection.setRequestMethod("POST");
                moHttpURLConnection.setRequestProperty("Accept-Charset",
                        HttpConnection.msCharset);
                moHttpURLConnection.setReadTimeout(15000);
                moHttpURLConnection.setConnectTimeout(7000);
                moHttpURLConnection.connect();

                wr = new DataOutputStream(moHttpURLConnection.getOutputStream());
                wr.writeBytes(HttpConnection.msParamsString);
                wr.flush();
                wr.close();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        else if (fiWebserviceCallMethod == 1)
        {
            if (sbParams.length() != 0)
            {
                fsUrl += "?" + sbParams.toString();
            }
            // With params "a=1" the URL becomes "...?a=1&timestamp=<millis>", and with none it
            // becomes "...?timestamp=<millis>", so each GET URL differs from the one before.
            try
            {
                // timestamp parameter avoids cached responses
                fsUrl += (sbParams.length() != 0 ? "&" : "?") + "timestamp=" + System.currentTimeMillis();
                moURL = new URL(fsUrl);

                moHttpURLConnection = (HttpURLConnection) moURL.openConnection();
                moHttpURLConnection.setDoOutput(false);
                moHttpURLConnection.setRequestMethod("GET");
                moHttpURLConnection.setRequestProperty("Accept-Charset",
                        HttpConnection.msCharset);
                moHttpURLConnection.setConnectTimeout(7000);
                moHttpURLConnection.connect();

            }
            catch (IOException e)
            {
                e.printStackTrace();
                Log.logException(HttpConnection.TAG, e);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.logException(HttpConnection.TAG, e);
            }
        }

        result = new StringBuilder();
        try
        {
            InputStream in = new BufferedInputStream(
                    HttpConnection.moHttpURLConnection.getInputStream());
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            String line;

            while ((line = reader.readLine()) != null)
            {
                result.append(line);
            }

            // The stream is closed here, before the disconnect in finally; if reading throws, this
            // close is skipped and only the disconnect runs.
            in.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            Log.logException(HttpConnection.TAG, e);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.logException(HttpConnection.TAG, e);
        }
        finally
        {
            HttpConnection.moHttpURLConnection.disconnect();

        }

        return result.toString();
    }
}
