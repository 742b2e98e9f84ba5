/*
 * Shows the video albums screen and hides its cover view only when a membership check grants
 * access. On create it starts two independent background tasks. FJGetDigitalAccessTask returns its
 * JSON reply through onFJGetDigitalAccessTask, and VimeoGetAllAlbumsTask returns the album list
 * through onVimeoGetAllAlbumsCompleted, which fills the recycler view. The sign-in and join
 * buttons open other activities for a result, and any result reruns the access check so that a
 * login can remove the cover. Because the callbacks are independent, albums may finish loading
 * while the cover is still shown.
 */
package iguide.com.farmersjournalapp.presentation.video.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import iguide.com.farmersjournalapp.MembershipOptionsActivity;
import iguide.com.farmersjournalapp.NavMainActivity;
import iguide.com.farmersjournalapp.R;
import iguide.com.farmersjournalapp.domain.model.pojo.AlbumPojo;
import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;
import iguide.com.farmersjournalapp.presentation.video.adapter.AlbumListAdapter;
import iguide.com.farmersjournalapp.presentation.video.tasks.FJGetDigitalAccessTask;
import iguide.com.farmersjournalapp.presentation.video.tasks.OnTaskCompleted;
import iguide.com.farmersjournalapp.presentation.video.tasks.VimeoGetAllAlbumsTask;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import util.FontFacesFactory;

public class VideosActivity extends AppCompatActivity implements OnTaskCompleted {
    private RecyclerView _videoRecyclerView;
    /**
     * Only a requireaccess value of "0" hides this view, and nothing in this class shows it again.
     */
    private RelativeLayout coverView;
    /**
     * Made visible on every negative or failed access result; nothing in this class hides it
     * again.
     */
    private ScrollView nonMemberPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        //initialise UI components
        coverView = findViewById(R.id.coverView);
        nonMemberPopup = findViewById(R.id.nonMemberPopup);
        Button signInBtn = findViewById(R.id.signInBtn);
        Button joinNowBtn = findViewById(R.id.joinNowBtn);

        // onActivityResult does not read request codes 2 and 3, so both buttons lead to the same
        // recheck.
        signInBtn.setOnClickListener((view) -> {
            Intent lIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(lIntent, 2);
        });

        joinNowBtn.setOnClickListener((view) -> {
            Intent lIntent = new Intent(this, MembershipOptionsActivity.class);
            startActivityForResult(lIntent, 3);
        });

        // A null transformation removes the button's default all-caps styling, so the labels show
        // as written.
        signInBtn.setTransformationMethod(null);
        joinNowBtn.setTransformationMethod(null);

        TextView mpTitle = findViewById(R.id.mpTitle);
        TextView mpDesc = findViewById(R.id.mpDesc);
        mpTitle.setTypeface(FontFacesFactory.getTypeFace(getAssets(), FontFacesFactory.Font.CORANTO2HEADLINE_BOLD));
        mpDesc.setTypeface(FontFacesFactory.getTypeFace(getAssets(), FontFacesFactory.Font.ROBOTO_REGULAR));
        signInBtn.setTypeface(FontFacesFactory.getTypeFace(getAssets(), FontFacesFactory.Font.ROBOTO_BOLD));
        joinNowBtn.setTypeface(FontFacesFactory.getTypeFace(getAssets(), FontFacesFactory.Font.ROBOTO_BOLD));

        // The host_path string resource tells the task which server to query, and its reply
        // arrives in onFJGetDigitalAccessTask.
        FJGetDigitalAccessTask fjGetDA = new FJGetDigitalAccessTask(this, getResources().getString(R.string.host_path));
        fjGetDA.execute();

        ImageButton menuLogo = findViewById(R.id.mainLogo);
        menuLogo.setOnClickListener((view) -> {
            Intent intent = new Intent(this, NavMainActivity.class);
            // If NavMainActivity is already in the task, CLEAR_TOP closes the activities above it,
            // including this one, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        _videoRecyclerView = findViewById(R.id.albumsRecyclerView);
        _videoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Fixed size tells the RecyclerView that adapter changes never resize the view itself, so
        // it can skip a full relayout.
        _videoRecyclerView.setHasFixedSize(true);

        setUI();
    }

    private void setUI() {
        VimeoGetAllAlbumsTask vimeoGetAllAlbumsTask = new VimeoGetAllAlbumsTask(this);
        vimeoGetAllAlbumsTask.execute();
    }

    /**
     * Runs for both request codes and for every result code, including a cancel, so backing out of
     * login also repeats the check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //check access to video after login
        FJGetDigitalAccessTask fjGetDA = new FJGetDigitalAccessTask(this, getResources().getString(R.string.host_path));
        fjGetDA.execute();
    }

    public void hideCoverView() {
        coverView.setVisibility(View.GONE);
    }

    public void showNonMemberView() {
        nonMemberPopup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFJGetDigitalAccessTask(String result) {
        //evaluate result
        if (result.equalsIgnoreCase("")) {
            showNonMemberView();
        } else {
            try {
                // getJSONObject throws JSONException when a key is missing or is not an object, so
                // a reply without fjapp or access reaches the catch below, which also shows the
                // popup.
                JSONObject myResponse = new JSONObject(result);
                JSONObject json = myResponse.getJSONObject("fjapp");
                if (json != null) {
                    JSONObject access = json.getJSONObject("access");
                    if (access != null && access.length() > 0) {
                        // For example, {"fjapp":{"access":{"requireaccess":"0"}}} hides the cover,
                        // while "1" or any other value shows the popup.
                        if (access.getString("requireaccess").equalsIgnoreCase("0")) {
                            hideCoverView();
                        } else {
                            showNonMemberView();
                        }
                    } else {
                        showNonMemberView();
                    }
                } else {
                    //Show access denied popup
                    showNonMemberView();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showNonMemberView();
            } catch (Exception e) {
                e.printStackTrace();
                showNonMemberView();
            }
        }
    }

    @Override
    public void onVimeoGetAllAlbumsCompleted(List<AlbumPojo> listOfAlbums) {
        // With a null list no adapter is set and the screen shows no albums. The adapter filters
        // and reorders the albums itself.
        if (listOfAlbums != null) {
            AlbumListAdapter albumListAdapter = new AlbumListAdapter(listOfAlbums);
            _videoRecyclerView.setAdapter(albumListAdapter);
        }
    }
}
