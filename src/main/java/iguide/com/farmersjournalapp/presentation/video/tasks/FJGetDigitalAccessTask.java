/*
 * Runs the digital-access check on a background thread for VideosActivity, which serves both as
 * the source of the saved token and as the receiver of the reply. doInBackground reads the token
 * from preferences, sends it URL-encoded as a GET query to is_digital.php under hostPath and joins
 * the reply's lines; onPostExecute then hands that text back on the UI thread.
 */
package iguide.com.farmersjournalapp.presentation.video.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import iguide.com.farmersjournalapp.presentation.video.activities.VideosActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the site whether the signed-in user has digital access, sending the token saved under
 * "ifj". Hands the reply's body, or "" on any failure, to onFJGetDigitalAccessTask.
 */
public class FJGetDigitalAccessTask extends AsyncTask<Void, Void, String> {
    private final VideosActivity activity;
    private final String hostPath;

    public FJGetDigitalAccessTask(VideosActivity activity, String hostPath) {
        this.activity = activity;
        this.hostPath = hostPath;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String jsonResponse = "";
        try {
            // Mode 0 is Context.MODE_PRIVATE, and this is the same "ifj" file in which sign-in
            // stores the token.
            SharedPreferences pref = activity.getSharedPreferences("ifj", 0);
            String token = pref.getString("token", "");
            // Encoding keeps characters such as + or & in the token from changing the query; an
            // empty token is still sent as token=.
            URL url = new URL(hostPath + "/api/login/is_digital.php?token=" + URLEncoder.encode(token, "UTF-8"));

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Connecting and reading each get 15 s; a timeout throws into the catch, and the
            // result stays empty.
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            // A non-200 reply gives the same empty result as an exception, so the receiver cannot
            // tell the two apart.
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream is = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                jsonResponse = response.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonResponse;
    }

    @Override
    protected void onPostExecute(String result) {
        // onPostExecute runs on the UI thread, so the activity can update its views directly in
        // the callback.
        activity.onFJGetDigitalAccessTask(result);
    }
}
