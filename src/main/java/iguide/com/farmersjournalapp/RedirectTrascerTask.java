/*
 * Looks up where a video address redirects to on a background thread, then plays it in the given
 * VideoView. doInBackground asks for the first response without following redirects and returns
 * its Location header, or null. onPostExecute runs on the UI thread and plays that target, or the
 * original Uri when there was no redirect or the request failed.
 */
package iguide.com.farmersjournalapp;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.VideoView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class RedirectTrascerTask extends AsyncTask<Uri, Void, Uri> {
    private Uri initialUri;
    private VideoView videoView;

    public RedirectTrascerTask(VideoView videoView){
        this.videoView = videoView;
    }

    @Override
    protected Uri doInBackground(Uri... uris) {
        // Only the first Uri is used; calling execute with none throws
        // ArrayIndexOutOfBoundsException.
        initialUri = uris[0];
        Uri realUri = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(initialUri.toString()).openConnection();
            // With redirects off, reading the header returns the Location of the first response
            // instead of the final page.
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            // no redirect: fall back to the initial uri in onPostExecute
            if (location != null) {
                realUri = Uri.parse(location);
            }
            connection.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays null after an exception, so the start uses the initial Uri.
        return realUri;
    }


    @Override
    protected void onPostExecute(Uri uri) {
        if (uri != null){
            videoView.setVideoURI(uri);
        }
        else{
            videoView.setVideoURI(initialUri);
        }
        videoView.start();
    }
}
