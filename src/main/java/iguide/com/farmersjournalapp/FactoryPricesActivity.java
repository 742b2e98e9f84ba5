/*
 * Sets up a menu screen for factory and market prices. On creation it first makes sure a bundled
 * database file named "igtest" exists in the app's databases directory, copying it from the assets
 * when it is absent, and only then builds the UI. It wires four tappable rows and a logo button to
 * other screens, applies fonts loaded from the assets to the headings and item labels, and loads a
 * publisher ad. Everything happens synchronously in onCreate, so the database copy finishes before
 * any view is wired.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class FactoryPricesActivity extends AppCompatActivity {

    public String url = "https://www.newspaper.example/api/livestocktoolkitapp.php";
    public List<String> titles, bodys, images;
    public String title;

    public TextView description;

    private Typeface corantoBold, corantoRegular, robotoRegular, georgiaRegular, schadowBlack;

    private static final int RECOVERY_REQUEST = 1;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fp_main_menu);

        // Each font file must be in the assets folder, because createFromAsset fails when it
        // cannot find the named file; the fonts are loaded here so they are ready when the text
        // views are styled below.
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        corantoRegular = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Regular_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        schadowBlack = Typeface.createFromAsset(getAssets(), "SchadowBlackBT.ttf");


        // Copy the bundled database from the assets if it is missing
        File database = new File("/data/data/iguide.com.farmersjournalapp/databases/igtest");
        // The copy runs only when the file is missing, so an existing database file is never
        // overwritten by the bundled asset.
        if (!database.exists()) {
            File newDB = new File("/data/data/iguide.com.farmersjournalapp/databases/");

            // mkdir creates just this last directory level, relying on the app's data directory
            // already existing so that the output stream opened by the copy has a folder to write
            // into.
            if (!newDB.exists()) {
                newDB.mkdir();
            }

            initDBFile();
        }

        // getSize fills the point with the display's usable width and height in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;

        // initialize titles
        titles = new ArrayList<String>();
        bodys = new ArrayList<String>();
        images = new ArrayList<String>();

        isNetworkAvailable();

        // Each row is found by its ID in fp_main_menu, so that layout must define the ID, or
        // findViewById returns null and the listener call throws.
        RelativeLayout beefRL = (RelativeLayout) findViewById(R.id.beefRL);
        beefRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences userDetails = getSharedPreferences("ifj", MODE_PRIVATE);
                String digitalString = userDetails.getString("digital", "");

                // Opens the beef screen without passing any extras.
                Intent intent = new Intent(FactoryPricesActivity.this, BeefActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout sheepRL = (RelativeLayout) findViewById(R.id.sheepRL);
        sheepRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences userDetails = getSharedPreferences("ifj", MODE_PRIVATE);
                String digitalString = userDetails.getString("digital", "");

                Intent intent = new Intent(FactoryPricesActivity.this, SheepData.class);
                startActivity(intent);
            }
        });

        RelativeLayout beefMarkets = (RelativeLayout) findViewById(R.id.beefMRL);
        beefMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both market rows open TopicsActivity and differ only in the title and channel id
                // they pass, "288" for beef here and "297" for sheep; every extra, including
                // level, is passed as a string.
                Intent intent = new Intent(FactoryPricesActivity.this, TopicsActivity.class);
                intent.putExtra("title", "Beef Markets");
                intent.putExtra("channel_id", "288");
                intent.putExtra("level", "2");
                startActivity(intent);
            }
        });

        RelativeLayout sheepMarkets = (RelativeLayout) findViewById(R.id.sheepMRL);
        sheepMarkets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FactoryPricesActivity.this, TopicsActivity.class);
                intent.putExtra("title", "Sheep Markets");
                intent.putExtra("channel_id", "297");
                intent.putExtra("level", "2");
                startActivity(intent);
            }
        });

        ImageButton mainLogoButton = (ImageButton) findViewById(R.id.mainLogo);
        mainLogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FactoryPricesActivity.this, NavMainActivity.class);
                // With CLEAR_TOP, if NavMainActivity is already in the task, the activities above
                // it, this one included, are finished so that it comes to the front rather than a
                // second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        TextView tvTitle1 = (TextView) findViewById(R.id.tv1);
        TextView tvTitle2 = (TextView) findViewById(R.id.tv2);
        TextView tvI1 = (TextView) findViewById(R.id.tvI1);
        TextView tvI2 = (TextView) findViewById(R.id.tvI2);
        TextView tvI3 = (TextView) findViewById(R.id.tvI3);
        TextView tvI4 = (TextView) findViewById(R.id.tvI4);

        // The two headings get Coranto bold and Georgia, while the four item labels below all
        // share Roboto.
        tvTitle1.setTypeface(corantoBold);
        tvTitle2.setTypeface(georgiaRegular);

        tvI1.setTypeface(robotoRegular);
        tvI2.setTypeface(robotoRegular);
        tvI3.setTypeface(robotoRegular);
        tvI4.setTypeface(robotoRegular);

        PublisherAdView adView = (PublisherAdView) this.findViewById(R.id.publisherAdView);
        // The request is built with a test device id and loaded into the ad view declared in the
        // layout.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020").build();
        adView.loadAd(adRequest);
    }

    /**
     * Copies the bundled "igtest" asset to the database path. An IOException is only printed and
     * onCreate carries on. A file left partly written is deleted, so the copy is tried again on the
     * next launch.
     */
    private void initDBFile() {
        // Try-with-resources closes both streams whether or not the copy succeeds, the output
        // stream first, and it does so before the catch block runs.
        try (InputStream inputStream = getAssets().open("igtest");
             OutputStream outputStream = new FileOutputStream("/data/data/iguide.com.farmersjournalapp/databases/igtest")) {
            copyFile(inputStream, outputStream);
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
            // The streams are already closed at this point, so the partly written file can be
            // deleted.
            new File("/data/data/iguide.com.farmersjournalapp/databases/igtest").delete();
        }
    }

    /**
     * Reads up to 4096 bytes per pass and writes back only the count actually read; a 10,000-byte
     * asset might arrive as 4096, 4096 and 1808 bytes before read returns -1. The caller owns both
     * streams and closes them.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int length;
        while ((length = in.read(buffer)) != -1) {
            out.write(buffer, 0, length);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu items are handled here, so every selection falls through to the default
        // handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true whenever the system reports an active default network, even one that cannot
     * reach the internet; getActiveNetworkInfo returns null when there is none, and it needs the
     * ACCESS_NETWORK_STATE permission.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }
}
