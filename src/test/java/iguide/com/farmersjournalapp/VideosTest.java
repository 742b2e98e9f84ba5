/*
 * Exercises the Videos section under Robolectric against the app's served data. Scenarios cover
 * the refused membership check and its non-member popup, the popup's sign-in and join buttons and
 * the recheck on return, and the toolbar's up link. They also cover the album list and each
 * album's videos, and playback in VideoPlayerActivity. videos() is the shared entry, waiting for
 * both the album adapter and the popup. firstAlbumsVideos and bound read the nested RecyclerViews,
 * whose rows load and lay out separately from the outer list.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;
import iguide.com.farmersjournalapp.presentation.video.activities.VideoPlayerActivity;
import iguide.com.farmersjournalapp.presentation.video.activities.VideosActivity;
import iguide.com.farmersjournalapp.presentation.video.tasks.FJGetDigitalAccessTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideosTest {

    /** Opens Videos from the launcher and waits for the refused access check and the album list beneath it. */
    private static VideosActivity videos() {
        VideosActivity screen = AccountLoginTest.section("Videos", VideosActivity.class);
        RecyclerView albums = screen.findViewById(R.id.albumsRecyclerView);
        // Both conditions are needed, because the album adapter and the popup come from separate
        // background work, and settle keeps running posted main-thread work until both hold or 15
        // s pass.
        Screens.settle(() -> albums.getAdapter() != null
                && screen.findViewById(R.id.nonMemberPopup).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The album row the list shows first, once its videos have come and been laid out. */
    private static RecyclerView firstAlbumsVideos(VideosActivity screen) {
        RecyclerView albums = screen.findViewById(R.id.albumsRecyclerView);
        Screens.settle(() -> albums.getChildCount() > 0);
        // Child 0 is the first laid-out album row; its nested list gets its videos on its own,
        // hence the second wait for an adapter and a laid-out child.
        RecyclerView videos = albums.getChildAt(0).findViewById(R.id.albumDetailRecyclerView);
        Screens.settle(() -> videos.getAdapter() != null && videos.getChildCount() > 0);
        return videos;
    }

    /**
     * Binds a fresh holder at any position, so rows that are not laid out can still be read; view
     * type 0 is passed, so each list read this way is treated as having one row type.
     */
    private static View bound(RecyclerView list, int position) {
        // The raw adapter is taken as an adapter of plain ViewHolders so that bindViewHolder
        // accepts the holder createViewHolder returns.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void theRefusedCheckKeepsTheCoverAndShowsThePopupWhoseButtonsCheckAgainOnReturn() {
        VideosActivity screen = videos();
        View popup = screen.findViewById(R.id.nonMemberPopup);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coverView).getVisibility());

        screen.findViewById(R.id.signInBtn).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), signIn.intent.getComponent().getClassName());
        // Sign-in is started for result with request code 2 and join with code 3, which keeps
        // their results apart.
        assertEquals(2, signIn.requestCode);
        screen.findViewById(R.id.joinNowBtn).performClick();
        ShadowActivity.IntentForResult join = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MembershipOptionsActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(3, join.requestCode);

        // coming back asks the licence server again, which still refuses
        popup.setVisibility(View.GONE);
        // Delivering a result for the sign-in request, with no data, is what triggers the second
        // access check.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, null);
        Screens.settle(() -> popup.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.coverView).getVisibility());
    }

    @Test
    public void aFailedAccessCheckShowsThePopupToo() {
        VideosActivity screen = videos();
        View popup = screen.findViewById(R.id.nonMemberPopup);
        popup.setVisibility(View.GONE);
        // Appending /nowhere to the host path sends the task to an address the server does not
        // serve, so the check fails instead of being refused, and the popup must still appear.
        new FJGetDigitalAccessTask(screen, screen.getString(R.string.host_path) + "/nowhere").execute();
        Screens.settle(() -> popup.getVisibility() == View.VISIBLE);
    }

    @Test
    public void theToolbarsUpLeadsToTheLauncher() {
        VideosActivity screen = videos();
        // Up is enabled when the DISPLAY_HOME_AS_UP bit is set in the action bar's display
        // options.
        assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(NavMainActivity.class.getName(), screen.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void theAlbumsComeInTheAdaptersOrderWithoutTheFilteredOnesInTheirColours() {
        RecyclerView albums = videos().findViewById(R.id.albumsRecyclerView);
        // stubs/data/vimeo.json also holds How To and Brilliant at Basics (removed) and Open Days 2019 (not listed)
        String[] titles = {"LATEST VIDEOS", "BEEF", "DAIRY", "MACHINERY", "SHEEP", "TILLAGE", "IRISH COUNTRY LIVING"};
        int[] colours = {R.color.video_title_latest, R.color.video_title_beef, R.color.video_title_dairy,
                R.color.video_title_machinery, R.color.video_title_sheep, R.color.video_title_tillage, R.color.video_title_irish_county_living};
        // The count of seven shows that the removed and unlisted albums in the data are dropped,
        // not merely hidden.
        assertEquals(titles.length, albums.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            TextView title = bound(albums, i).findViewById(R.id.albumTitleTextView);
            assertEquals(titles[i], title.getText().toString());
            // The title background is a ColorDrawable, so its ARGB value is compared with the
            // colour resource resolved against the list's context.
            assertEquals(albums.getContext().getColor(colours[i]), ((ColorDrawable) title.getBackground()).getColor());
        }
    }

    @Test
    public void anAlbumShowsItsVideosWithTheirThumbnails() {
        VideosActivity screen = videos();
        RecyclerView videos = firstAlbumsVideos(screen);
        String[] titles = {"A week on a Kerry farm", "Finishing heifers off grass", "Milking routine on a 200-cow farm"};
        // The first album must hold exactly these three videos, in this order.
        assertEquals(titles.length, videos.getAdapter().getItemCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((TextView) bound(videos, i).findViewById(R.id.videoTitleTextView)).getText().toString());
        }
        ImageView thumbnail = videos.getChildAt(0).findViewById(R.id.videoPreviewImageView);
        // Thumbnails load after binding, so the test waits until the first laid-out video's
        // ImageView has a drawable.
        Screens.settle(() -> thumbnail.getDrawable() != null);

        // Tillage's one video has only two thumbnail sizes
        RecyclerView tillage = bound(screen.findViewById(R.id.albumsRecyclerView), 5).findViewById(R.id.albumDetailRecyclerView);
        Screens.settle(() -> tillage.getAdapter() != null);
        assertEquals("Spring barley sowing", ((TextView) bound(tillage, 0).findViewById(R.id.videoTitleTextView)).getText().toString());
    }

    @Test
    public void tappingAVideoPlaysWhereItsSdLinkRedirectsAndClosesAtTheEnd() {
        VideosActivity screen = videos();
        firstAlbumsVideos(screen).getChildAt(0).findViewById(R.id.mainContainerCardView).performClick();

        VideoPlayerActivity player = Screens.next(screen, VideoPlayerActivity.class);
        // The intent carries the video's sd link as given in the data, before any redirect is
        // followed.
        assertEquals("https://api.vimeo.com/external/300108.sd.mp4",
                player.getIntent().getStringExtra(VideoPlayerActivity.INTENT_VIDEO_URI));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoPlayerView));
        // The redirect is followed before playback starts, so the test waits for the shadow to
        // report START.
        Screens.settle(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        // The view plays the address the sd link redirects to, not the link from the intent.
        assertEquals("https://api.vimeo.com/progressive/300108/sd.mp4", video.getVideoURIString());

        // Calling the completion listener directly stands for the video reaching its end; no
        // MediaPlayer is passed.
        video.getOnCompletionListener().onCompletion(null);
        // isFinishing being true shows that the player called finish() on completion.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aLinkThatDoesNotRedirectPlaysAsGiven() {
        // This progressive address does not redirect, so the player must pass it to the view
        // unchanged.
        String file = "https://api.vimeo.com/progressive/300101/sd.mp4";
        Intent intent = new Intent().putExtra(VideoPlayerActivity.INTENT_VIDEO_URI, file);
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoPlayerView));
        Screens.settle(() -> video.getCurrentVideoState() == ShadowVideoView.START);
        assertEquals(file, video.getVideoURIString());
    }
}
