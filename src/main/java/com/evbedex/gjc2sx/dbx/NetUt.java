/*
 * Fetches text over java.net URL connections and builds request hashes. urlOpen reads the stream
 * into a growing byte buffer and re-decodes it after each read. It stops once the decoded text
 * ends with an end tag, or after ten idle polls. init must run before the short urlOpen, because
 * it sets the default end tag that endsWith_tag reads. The remaining helpers produce a timestamp
 * and a digest over a URL, that timestamp and the credentials.
 */
package com.evbedex.gjc2sx.dbx;

import com.evbedex.gjc2sx.Initable;
import com.evbedex.gjc2sx.helpersx.Utx;
import com.evbedex.gjc2sx.security.Digest;
import com.evbedex.gjc2sx.textx.TextUtx;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NetUt implements Initable {

// instance data
    protected Utx     utx    = null;
    protected TextUtx textUtx    = null;
    protected DbxUt dbxUt = null;

    protected char[] default_endTag = null;
    // constructor
    public NetUt(Utx utx, TextUtx textUtx, DbxUt dbxUt) {
        super();
        this.utx    = utx;
        this.textUtx = textUtx;
        this.dbxUt = dbxUt;
        
    }// NetUt

    public void init() throws Exception {

        // Until this runs, default_endTag is null and the short urlOpen fails inside endsWith_tag.
        default_endTag = "</html>".toCharArray();


    }// init

    /**
     * @param servlet_url base path of the servlet
     * @param timeout read timeout; while waiting for the end tag the stream is polled
     *                in steps of timeout/5, giving up after 10 empty polls
     */
    public String urlOpen(String servlet_url, int timeout) throws Exception {
        return urlOpen(servlet_url, timeout, getDefaultCharset(), getDefault_endTag(), true);
    }// urlOpen

    /**
     * Returns null if nothing was read, or if the end tag is required but missing.
     */
    public String urlOpen(String servlet_url, int timeout, String charset, char[] endTag, boolean endTag_mustExist) throws Exception {
        StringBuffer server_res        = new  StringBuffer("");

        URL url = new URL(servlet_url);
        URLConnection conn = url.openConnection();
        try {
            // A failure to set the read timeout is ignored, and the read continues without it.
            conn.setReadTimeout(timeout);
        } catch(Throwable t) {
        }

        InputStream is = conn.getInputStream();


        byte[] raw_res    = new byte[32768];
        int raw_len       = 0;
        ByteArrayOutputStream raw_all = new ByteArrayOutputStream();
        boolean eof = false;
        int w_i = 0;
        try {
            // The loop keeps going while fewer than ten idle polls have passed and the end tag is
            // not seen, or while bytes are waiting. Once the tag is found, only bytes that are
            // already available are still read.
            while (((w_i<10) && (!eof)) ||
                    (is.available()>0)) {

                if (is.available()>0) {
                    // New data resets the idle count, so the limit counts polls since the last
                    // read.
                    w_i = 0;
                    raw_len = is.read(raw_res);

                    if (raw_len>0) {
                        // All bytes read so far are decoded again, so a character split
                        // between two reads stays whole.
                        raw_all.write(raw_res, 0, raw_len);
                        server_res.setLength(0);
                        server_res.append(new String(raw_all.toByteArray(), charset));
                    }// if (raw_len>0)
                }//if
                //..........................
                while ((!eof) &&
                        (is.available()<=0)
                        && (w_i<10)) {
                    eof = endsWith_tag(server_res, endTag);
                    if (! eof) {
                        // Each idle poll sleeps timeout/5 ms. With a timeout of 5000 that is 1000
                        // ms, so about 10 s can pass after the last data before the loop gives up.
                        // A timeout under 5 sleeps 0 ms.
                        Thread.sleep(timeout/5);
                    }//if endTag
                    w_i++;
                }//while endTag

            }// while
        } finally {
            is.close();
        }

        // Empty text gives null, and a missing end tag gives null only when endTag_mustExist is
        // set; otherwise the decoded text is returned.
        return server_res.length() == 0? null: (!eof) && endTag_mustExist? null: server_res.toString();

    }// urlOpen


    public char[] getDefault_endTag() {return default_endTag;}

    public static boolean endsWith_tag(StringBuffer server_res_buffer, char[] endTag) {

        boolean eof = false;
        int cur_len = server_res_buffer.length();
        // A buffer of at most endTag.length+2 chars never counts as ended: for the 7-char </html>,
        // the text must exceed 9 chars.
        if (cur_len > (endTag.length + 2)) {

            // skip trailing whitespace
            while ((cur_len > (endTag.length + 2)) &&
                   ((server_res_buffer.charAt(cur_len-1) == '\r') ||
                    (server_res_buffer.charAt(cur_len-1) == '\n') ||
                    (server_res_buffer.charAt(cur_len-1) == '\t') ||
                    (server_res_buffer.charAt(cur_len-1) == ' '))
                  ) {
                cur_len--;
            }
            // Compares the last endTag.length chars after trimming. A mismatch sets chk_pos to -99
            // to leave the loop, so only a full match leaves it at -1; for example,
            // "...</html>\r\n" is trimmed to "...</html>" and matches.
            int chk_pos = endTag.length-1;
            while (chk_pos>=0) {
                if (server_res_buffer.charAt(cur_len-1-chk_pos) != endTag[endTag.length-1-chk_pos]) {
                    chk_pos = -99;
                }
                chk_pos--;
            }
            eof = (chk_pos==-1);
        }// if (cur_len > (endTag.length + 2))
        return eof;
    }// endsWith_tag

    /**
     * A single-byte charset, so each byte decodes to exactly one char.
     */
    public String getDefaultCharset() {return "ISO-8859-1";}

    public String getTimestamp_asText() {

        Date curDate       = new Date();
        // Produces 17 digits, from year down to milliseconds, in the default time zone.
        SimpleDateFormat tsFormat    = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return tsFormat.format(curDate.getTime());
    }// getTimestamp_asText()

    public String calcPassword_hash(String url_with_p, String username, String password, String timestamp_yyyyMMddHHmmssSSS) throws Exception {

        // The part after the last '&' is dropped. With no '&', or one at index 0, the whole string
        // is used; for example, q?a=1&p=x is hashed as q?a=1.
        int lastAmp = url_with_p.lastIndexOf('&');
        if (lastAmp<1) {
            lastAmp = url_with_p.length();
        }
        String url  = url_with_p.substring(0, lastAmp);
        Digest md5  = new Digest();
        // Digests the URL, the timestamp and the inner digest of username+password joined
        // together, so the password text itself never enters the outer string.
        return md5.digest(url + timestamp_yyyyMMddHHmmssSSS + md5.digest(username + password));

    }// calcPassword_hash

}// NetUt
