/*
 * Part of the pay stand-ins (billing services that can't be had here): the notify that the
 * pay service posts to the shop server for each paid payment. It goes only to the server that
 * the app's server setting names, never to a fixed address in the code; unset, nothing is sent.
 */
package pay;

import android.text.TextUtils;

import com.drarivan.mili.config.XSharePrefencesManager;
import com.drarivan.mili.http.volley.RequestManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PayNotify {

    /** Posts the form (already URL-encoded) to the url, rewritten to the server setting. */
    static void post(String url, String form) {
        if (TextUtils.isEmpty(XSharePrefencesManager.get(RequestManager.KEY_SERVER_URL, ""))) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(RequestManager.rewrite(url)).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            conn.getInputStream().close();
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
