package com.fenvifen.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import com.fenvifen.session.SessionState;

/**
 * This class provides a means to do HTTP POST requests against web URLs with the given parameters.
 *
 *
 */
public class FormPoster {

    /**
     * The size of the char buffer used while retrieving the resource contents.
     *
     */
    protected static final int bufferSize = 100 * 1024;

    /**
     * The address of the web url to POST to.
     *
     */
    protected String url = null;

    /**
     * The parameters to send with the POST.
     *
     */
    protected String[][] params = null;

    /**
     * Contains the response text.
     *
     */
    protected String response = null;

    /**
     * Create a POSTer instance that will send data to the given web url address with the
     * given parameters. The parameter list should be formatted as follows:
     *
     * Array Entry #      Array value format:
     * -------------      -------------------
     *    0..n            [parameter name, parameter value]
     *
     * Both the parameter names and values will be URL encoded with the UTF-8 encoding. This
     * means that something can be set as a parameter value (even if it has spaces or other
     * reserved characters) and the web site should decode the value properly.
     *
     * @param url The address of the web url to POST to.
     * @param params The array of parameters to send with the POST request (value can also be an empty array with zero entries).
     */
    public FormPoster(String url, String params[][]) {
        // Set up the URL.
        this.url = url;

        // Set up the list of parameters.
        this.params = params;

        // Set up the response.
        this.response = "";

        // Encode each parameter (if applicable).
        try {
            // A null params array throws NullPointerException here, outside the try. Each entry
            // must hold at least two elements. Encoding is done in place, so the caller's inner
            // arrays are changed too.
            for (int i=0; i < this.params.length; i++) {
                // Pairs with a null name or value stay unencoded, and send() skips them.
                if (this.params[i][0] != null && this.params[i][1] != null) {
                    this.params[i][0] = URLEncoder.encode(this.params[i][0], "UTF-8");
                    this.params[i][1] = URLEncoder.encode(this.params[i][1], "UTF-8");
                }
            }
        } catch(UnsupportedEncodingException e) {
            if (SessionState.isDebugMode()) {
                e.printStackTrace();
                AppLog.log(e.getMessage() + "\n", false, true, false);
            }
        }
    }

    /**
     * Sends the request to the web URL address and then processes the response.
     *
     * @throws Exception If any problem occurs while processing the request.
     */
    public void send() throws Exception {
        String parameterString = "";

        // Set up the URL connection.
        URL webAddress = new URL(url);
        // openConnection does not contact the server yet. The request is sent when the output or
        // input stream is first requested.
        URLConnection urlConnection = webAddress.openConnection();
        urlConnection.setDoOutput(true);

        // Set up the parameters.
        for (int i=0; i < this.params.length; i++) {
            if (this.params[i][0] != null && this.params[i][1] != null) {
                // Every pair ends with '&', e.g. {{"a","1"},{"b","2"}} gives "a=1&b=2&".
                parameterString += this.params[i][0] + "=" + this.params[i][1] + "&";
            }
        }

        // Write the parameter string to the URL connection if applicable.
        if (parameterString.length() > 0) {
            ((HttpURLConnection)urlConnection).setRequestMethod("POST");
            // The cast above needs an http or https URL. With no usable pairs this block is
            // skipped, no body is written, and the connection keeps its default method.
            PrintWriter pw = new PrintWriter(urlConnection.getOutputStream());
            // println adds the platform line separator after the body.
            pw.println(parameterString);
            pw.close();
        }

        // Open an input reader on the URL connection.
        InputStreamReader isr = new InputStreamReader(urlConnection.getInputStream());
        BufferedReader br = new BufferedReader(isr);

        // Read the data from the URL.
        char[] buffer = new char[bufferSize];
        int count;
        try {
            // The text is appended to any earlier response, so calling send() twice concatenates
            // both responses. Each read returns at most bufferSize (102400) chars.
            while ((count = br.read(buffer)) != -1) {
                this.response += String.copyValueOf(buffer, 0, count);
            }
        } finally {
            // Close the BufferedReader and InputStreamReader.
            isr.close();
            br.close();
        }
    }

    /**
     * Return the response from the web URL after the send() operation completed successfully.
     *
     * @return The HTML text of the web page that was retrieved by sending the request to the web URL.
     */
    public String getResponse() {
        return this.response;
    }

}
