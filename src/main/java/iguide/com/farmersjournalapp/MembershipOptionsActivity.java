package iguide.com.farmersjournalapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ways to become a member that the app has, each opening its screen: subscribe, or redeem a
 * paper code. KnowledgeHubActivity and VideosActivity start it for a result and check access again
 * when it returns.
 */
public class MembershipOptionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_membership_options);

        findViewById(R.id.subscribeBtn).setOnClickListener(view ->
                startActivity(new Intent(this, SubscribeActivity.class)));
        findViewById(R.id.paperCodeBtn).setOnClickListener(view ->
                startActivity(new Intent(this, PaperCodeActivity.class)));
    }
}
