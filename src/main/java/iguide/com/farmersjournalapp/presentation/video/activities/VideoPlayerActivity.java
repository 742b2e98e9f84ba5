/*
 * Plays one video whose URI string arrives in the launching intent under INTENT_VIDEO_URI, in a
 * VideoView with standard media controls. The parsed URI goes to RedirectTrascerTask along with
 * the view instead of being set on the view here. The activity closes itself as soon as playback
 * completes.
 */
package iguide.com.farmersjournalapp.presentation.video.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.RedirectTrascerTask;

public class VideoPlayerActivity extends AppCompatActivity {

    public static final String INTENT_VIDEO_URI = "INTENT_VIDEO_URI";

    private VideoView videoPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_player);

        videoPlayerView = findViewById(R.id.videoPlayerView);
        MediaController mediaController = new MediaController(this);
        videoPlayerView.setMediaController(mediaController);

        videoPlayerView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Closing on completion returns the user to the screen that launched playback.
                finish();
            }
        });

        RedirectTrascerTask redirectTrascerTask = new RedirectTrascerTask(videoPlayerView);
        redirectTrascerTask.execute(getVideoURI());
    }

    private Uri getVideoURI() {
        // Uri.parse throws on a null string, so every caller must put this extra in the intent.
        return Uri.parse(getIntent().getStringExtra(INTENT_VIDEO_URI));
    }

}
