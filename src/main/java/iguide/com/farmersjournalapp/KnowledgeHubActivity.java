/*
 * Knowledge-hub screen that shows one of four lists under a shared tab header: tools, programmes,
 * markets data and resources. Each tab button sets khType, restyles all five buttons, swaps the
 * adapter's backing list and refreshes it. PHAdapter reads khType to pick the row layout, so
 * khType must change before the refresh. Two background tasks start at the end of onCreate. One
 * appends server rows to the markets-data list, and the other decides isAllowedAccess and then
 * dismisses the progress HUD. Until access is granted, every row tap opens the member popup
 * instead of the tool, programme or resource.
 */
package iguide.com.farmersjournalapp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.gson.Gson;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import iguide.com.farmersjournalapp.presentation.login.activity.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.GlobalConstants;

public class KnowledgeHubActivity extends AppCompatActivity {

    /**
     * Typefaces are loaded once in onCreate from bundled asset files and reused by the header
     * buttons, popup text and every adapter row.
     */
    private Typeface robotoBold;
    private Typeface robotoRegular;
    private Typeface georgiaRegular;
    private Typeface corantoBold;

    /**
     * Header tab buttons. They are looked up from the inflated list header, not the activity
     * layout, so they scroll with the list.
     */
    private Button toolsBtn;
    private Button progsBtn;
    private Button resourceBtn;
    private Button marketsDataBtn;
    private Button publicationsBtn;

    /**
     * Selected tab: 1 tools, 2 programmes, 3 markets data, 5 resources. The publications button
     * leaves it unchanged because it opens a browser instead of a list.
     */
    private int khType;

    /**
     * Built lazily by showHUD and dismissed by hideHUD once the access check finishes.
     */
    private KProgressHUD progressHUD;

    /**
     * Static programme rows; their order must match the position branches for khType 2 in the item
     * click listener.
     */
    private ArrayList<PHObject> arrayOfPH;
    /**
     * Static tool rows; row n on screen (position n, counting the header as 0) is item n-1 here
     * and opens the nth tool activity.
     */
    private ArrayList<PHObject> arrayOfPHTools;
    /**
     * Filled only by FJGetMarketData after the network call, so it is empty when the screen first
     * opens.
     */
    private ArrayList<PHObject> arrayOfMarketsData;
    /**
     * Static resource rows; positions 3, 5 and 6 carry script fields and are sent whole to the web
     * screen.
     */
    private ArrayList<PHObject> arrayOfResources;
    /**
     * Single adapter shared by all tabs; tab switches replace its list rather than creating a new
     * adapter.
     */
    private PHAdapter adapter;

    private ListView lv;

    /**
     * Member popup overlay shown when a row is tapped without access; tapping the overlay or its
     * close button hides it.
     */
    private RelativeLayout memberPopup;
    private ImageButton mpCloseBtn;
    private Button signInBtn;
    private Button joinNowBtn;
    private TextView mpTitle;
    private TextView mpDesc;

    /**
     * Starts false and is only ever set to true, by FJGetDigitalAccess when the server reports
     * that no access is required.
     */
    private boolean isAllowedAccess;


    /**
     * Builds the whole screen, then starts the market-data and access tasks. Those tasks write
     * into lists and fields prepared here, so their launch stays last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to the tools tab. The extra arrives as a String, so Integer.valueOf throws on a
        // non-numeric value such as "two".
        khType = 1;
        if(getIntent().hasExtra("khType")){
            khType = Integer.valueOf(getIntent().getExtras().getString("khType"));
        }

        setContentView(R.layout.activity_knowledge_hub);

        // fonts
        corantoBold = Typeface.createFromAsset(getAssets(), "Coranto2Headline_Bold_0.otf");
        georgiaRegular = Typeface.createFromAsset(getAssets(), "georgia.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "Roboto-Bold.ttf");

        // Created before the market-data task starts, because that task's onPostExecute appends to
        // it on the main thread.
        arrayOfMarketsData = new ArrayList<PHObject>();
        // Must run before the adapter is created below, since both initial tabs pass lists built
        // here.
        setupPHArray();

        lv = (ListView) findViewById(R.id.listView);
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup header = (ViewGroup) inflater.inflate(R.layout.kh_header, lv, false);
        // Header and footer are added as non-selectable views before setAdapter. The header
        // therefore takes list position 0, and data item i appears at position i+1.
        lv.addHeaderView(header, null, false);
        ViewGroup footer = (ViewGroup) inflater.inflate(R.layout.list_footer_50, lv, false);
        lv.addFooterView(footer, null, false);

        // Loads the banner ad; the builder registers one test device id before building the
        // request.
        PublisherAdView mPublisherAdView = (PublisherAdView) findViewById(R.id.publisherAdView);
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder()
                .addTestDevice("FB1C58ECB16F79EB0647A44A5CC3A020")
                .build();
        mPublisherAdView.loadAd(adRequest);

        toolsBtn = (Button) header.findViewById(R.id.toolsBtn);
        progsBtn = (Button) header.findViewById(R.id.progsBtn);
        resourceBtn = (Button) header.findViewById(R.id.resourceBtn);
        marketsDataBtn = (Button) header.findViewById(R.id.marketsDataBtn);
        publicationsBtn = (Button) header.findViewById(R.id.publicationsBtn);

        // Clearing the transformation method keeps button labels in their written case instead of
        // the default all-caps.
        toolsBtn.setTransformationMethod(null);
        progsBtn.setTransformationMethod(null);
        resourceBtn.setTransformationMethod(null);
        marketsDataBtn.setTransformationMethod(null);
        publicationsBtn.setTransformationMethod(null);

        toolsBtn.setTypeface(robotoRegular);
        progsBtn.setTypeface(robotoRegular);
        resourceBtn.setTypeface(robotoRegular);
        marketsDataBtn.setTypeface(robotoRegular);
        publicationsBtn.setTypeface(robotoRegular);

        // show HUD
        showHUD();

        // Only the tools and programmes tabs can be chosen at launch. The programmes branch also
        // applies that tab's icons, colours and divider, since the layout defaults show the tools
        // tab.
        if(khType == 1){
            adapter = new PHAdapter(KnowledgeHubActivity.this, arrayOfPHTools);
        }else if(khType == 2){
            toolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_tools), null, null);
            progsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_programmesd), null, null);
            resourceBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_info), null, null);
            marketsDataBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_charts), null, null);
            publicationsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_prog), null, null);

            toolsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
            progsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
            resourceBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
            marketsDataBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
            publicationsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
            lv.setDividerHeight(10);
            adapter = new PHAdapter(KnowledgeHubActivity.this, arrayOfPH);
        }
        // Set after the header and footer are added, so the adapter is wrapped to include them.
        lv.setAdapter(adapter);

        // Tab switch order: update khType, restyle every button, set the divider, swap the list,
        // then notify. getView reads khType, so notifying before changing khType would draw rows
        // with the old layout.
        toolsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                khType = 1;

                // Each tab uses an icon variant for its selected state and colorAccent text, while
                // the other buttons get their plain icons and goldColor text.
                toolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_toolsd), null, null);
                progsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_programmes), null, null);
                resourceBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_info), null, null);
                marketsDataBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_charts), null, null);
                publicationsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_prog), null, null);

                toolsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                progsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                resourceBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                marketsDataBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                publicationsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));

                // Tools and resources rows are drawn edge to edge with no divider, while
                // programmes and markets data use a 10px gap.
                lv.setDividerHeight(0);
                adapter.updateItems(arrayOfPHTools);
                adapter.notifyDataSetChanged();
            }
        });

        // Programmes tab, which shows the six static programme rows with the image-topped first
        // row.
        progsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                khType = 2;
                toolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_tools), null, null);
                progsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_programmesd), null, null);
                resourceBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_info), null, null);
                marketsDataBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_charts), null, null);
                publicationsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_prog), null, null);

                toolsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                progsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                resourceBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                marketsDataBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                publicationsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));

                lv.setDividerHeight(10);
                adapter.updateItems(arrayOfPH);
                adapter.notifyDataSetChanged();
            }
        });

        // Markets-data tab. If the download has not finished, the list shows only header and
        // footer until FJGetMarketData notifies the adapter.
        marketsDataBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                khType = 3;
                toolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_tools), null, null);
                progsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_programmes), null, null);
                resourceBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_info), null, null);
                marketsDataBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_chartsd), null, null);
                publicationsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_prog), null, null);

                toolsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                progsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                resourceBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                marketsDataBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                publicationsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));

                lv.setDividerHeight(10);
                adapter.updateItems(arrayOfMarketsData);
                adapter.notifyDataSetChanged();
            }
        });

        // Opens the learning site in an external browser and leaves khType and the current list
        // untouched.
        publicationsBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://learn.agriweekly.example/login/index.php"));
                startActivity(intent);

            }
        });

        // Resources tab, with the same restyle-then-swap order as the other tabs.
        resourceBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                khType = 5;

                toolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_tools), null, null);
                resourceBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_infod), null, null);
                progsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_programmes), null, null);
                marketsDataBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_charts), null, null);
                publicationsBtn.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(KnowledgeHubActivity.this, R.drawable.tb_prog), null, null);

                toolsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                resourceBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                progsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                marketsDataBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));
                publicationsBtn.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.goldColor));

                lv.setDividerHeight(0);
                adapter.updateItems(arrayOfResources);
                adapter.notifyDataSetChanged();
            }
        });

        // Every position in this handler counts the header as 0, so the first data row is position
        // 1.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // While access is not granted, any row in any tab only shows the member popup.
                if(!isAllowedAccess){
                    showMP();
                }else {

                    // Tools tab: each position maps to one activity in the same order as
                    // arrayOfPHTools. For example, position 3 is the third tool row, Mart Budget
                    // Calculator, and starts MartBudgetCalculator.
                    if (khType == 1) {
                        if (position == 1) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, FactoryPricesActivity.class);
                            startActivity(intent);
                        } else if (position == 2) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, HWeightCalculator.class);
                            startActivity(intent);
                        } else if (position == 3) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, MartBudgetCalculator.class);
                            startActivity(intent);
                        } else if (position == 4) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, FodderCalculator.class);
                            startActivity(intent);
                        } else if (position == 5) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, FactoryPriceCalculator.class);
                            startActivity(intent);
                        } else if (position == 6) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, FactoryPriceCalculatorNI.class);
                            startActivity(intent);
                        } else if (position == 7) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, Ration.class);
                            startActivity(intent);
                        } else if (position == 8) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, PriceKG.class);
                            startActivity(intent);
                        }else if (position == 9) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, CalculatorSfp.class);
                            startActivity(intent);
                        }else if (position == 10) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, CalculatorSfpNi.class);
                            startActivity(intent);
                        }
                    } else if (khType == 2) {
                        // Programme rows open TopicsActivity with a title, a channel id and level
                        // "2". Those three extras come from this listener, not from the tapped
                        // PHObject.
                        if (position == 1) {

                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "Tullamore Farm");
                            intent.putExtra("channel_id", "642");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        } else if (position == 2) {
                            //ANM Farm Profit
                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "Farm Profit");
                            intent.putExtra("channel_id", "647");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        } else if (position == 3) {

                            //Greenfield
                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "Greenfield Farm");
                            intent.putExtra("channel_id", "645");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        } else if (position == 4) {

                            //Better Farm
                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "BETTER Farm");
                            intent.putExtra("channel_id", "649");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        } else if (position == 5) {

                            //BETTER Farm Beef Challenge
                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "BETTER Farm Beef Challenge NI");
                            intent.putExtra("channel_id", "648");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        } else if (position == 6) {

                            //Dairylink Northern Ireland
                            Intent intent = new Intent(KnowledgeHubActivity.this, TopicsActivity.class);
                            intent.putExtra("title", "Dairylink Northern Ireland");
                            intent.putExtra("channel_id", "646");
                            intent.putExtra("level", "2");
                            startActivity(intent);
                        }
                    } else if (khType == 3) {

                        // Markets-data rows carry their own data, so the tapped item (position
                        // minus the header) is serialised to JSON with Gson and passed as the
                        // "phObject" extra.
                        Intent intent = new Intent(KnowledgeHubActivity.this, KHWebActivity.class);
                        intent.putExtra("phObject", new Gson().toJson(adapter.mitemList.get(position - 1)));
                        startActivity(intent);
                    } else if (khType == 5) {
                        // Resources tab: the first two rows open native screens, and the three
                        // rows with script fields open the web screen.
                        if (position == 1) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, KHContractorCharges.class);
                            startActivity(intent);

                        } else if (position == 2) {
                            Intent intent = new Intent(KnowledgeHubActivity.this, MartDirectory.class);
                            startActivity(intent);
                        } else if (position == 3 || position == 5 || position == 6) {
                            // Positions 3, 5 and 6 are Crop Protection, Tractor specifications and
                            // Animal Health Directory, which are the only resource rows given
                            // imagePath, scriptid and scriptsrc in setupPHArray.
                            Intent intent = new Intent(KnowledgeHubActivity.this, KHWebActivity.class);
                            intent.putExtra("phObject", new Gson().toJson(adapter.mitemList.get(position - 1)));
                            startActivity(intent);

                        } else if (position == 4) {
                            // The calendar row at position 4 has no script fields and opens in an
                            // external browser instead.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://www.agriweekly.example/toolbox/calendar.php"));
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        // The logo returns to the main navigation screen. FLAG_ACTIVITY_CLEAR_TOP clears
        // activities above an existing instance of it from the task.
        ImageButton mainLogoBtn = (ImageButton) findViewById(R.id.mainLogo);
        mainLogoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KnowledgeHubActivity.this, NavMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // A tap on the overlay background also dismisses the popup, so it behaves like an outside
        // tap.
        memberPopup = (RelativeLayout) findViewById(R.id.memberPopup);
        memberPopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMP();
            }
        });

        mpCloseBtn = (ImageButton) findViewById(R.id.mpCloseBtn);
        mpCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMP();
            }
        });

        // Sign-in and join both start for a result and hide the popup. Returning from either
        // screen runs onActivityResult, which repeats the access check.
        signInBtn = (Button) findViewById(R.id.signInBtn);
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KnowledgeHubActivity.this, LoginActivity.class);
                startActivityForResult(intent, 2);
                hideMP();
            }
        });

        joinNowBtn = (Button) findViewById(R.id.joinNowBtn);
        joinNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KnowledgeHubActivity.this, MembershipOptionsActivity.class);
                startActivityForResult(intent, 3);
                hideMP();
            }
        });

        signInBtn.setTransformationMethod(null);
        joinNowBtn.setTransformationMethod(null);

        mpTitle = (TextView) findViewById(R.id.mpTitle);
        mpDesc = (TextView) findViewById(R.id.mpDesc);

        mpTitle.setTypeface(corantoBold);
        mpDesc.setTypeface(robotoRegular);
        signInBtn.setTypeface(robotoBold);
        joinNowBtn.setTypeface(robotoBold);

        // The two tasks run independently and can finish in either order. Only the access task
        // dismisses the HUD.
        new FJGetMarketData().execute();
        new FJGetDigitalAccess().execute();
    }

    /**
     * Hides the member popup, called from the overlay, the close button and both action buttons.
     */
    public void hideMP(){
        memberPopup.setVisibility(View.GONE);
    }

    public void showMP(){
        memberPopup.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the three static lists. Their item order is matched by the fixed position checks in
     * the item click listener.
     */
    public void setupPHArray(){
        arrayOfPH = new ArrayList<PHObject>();

        // Each PHObject is built from a title and a description. The adapter shows these as the
        // row's title and subtitle.
        PHObject tull = new PHObject("Tullamore Farm", "Agri Weekly mixed grazing demonstration farm.");
        arrayOfPH.add(tull);
        PHObject scot = new PHObject("Farm Profit", "ANM Group and the Agri Weekly deliver timely updates from the six farms in Scotland.");
        arrayOfPH.add(scot);
        PHObject greenfield = new PHObject("Greenfield Farm", "A Kilkenny commercial dairy farm milking 330 cows in spring milk production.");
        arrayOfPH.add(greenfield);
        PHObject betterFarm = new PHObject("BETTER Farm", "Learn more about the hugely successful BETTER farm beef programme as it enters its third phase.");
        arrayOfPH.add(betterFarm);
        PHObject betterFarmBeef = new PHObject("BETTER Farm Beef Challenge NI", "The programme aims to improve the profitability and sustainability of suckler farms.");
        arrayOfPH.add(betterFarmBeef);
        PHObject dairylink = new PHObject("Dairylink Northern Ireland", "An advisory program designed with the objective of optimising the use of on farm resources.");
        arrayOfPH.add(dairylink);

        arrayOfPHTools = new ArrayList<PHObject>();
        PHObject lt = new PHObject("Livestock Tool","Discover Prices");
        arrayOfPHTools.add(lt);
        PHObject hwc = new PHObject("Heifer Weight Calculator","Calculate Weight");
        arrayOfPHTools.add(hwc);
        PHObject mbt = new PHObject("Mart Budget Calculator","Discover Prices");
        arrayOfPHTools.add(mbt);
        PHObject fodc = new PHObject("Fodder Calculator","Calculate Costs");
        arrayOfPHTools.add(fodc);
        PHObject factoryPrice = new PHObject("Factory Price Calculator (IE)","Discover Prices");
        arrayOfPHTools.add(factoryPrice);
        PHObject factoryPriceNI = new PHObject("Factory Price Calculator (NI)","Discover Prices");
        arrayOfPHTools.add(factoryPriceNI);
        PHObject Ration = new PHObject("What's in your Ration?","Learn More");
        arrayOfPHTools.add(Ration);
        PHObject PriceKG = new PHObject("Price per Kilogramme","Discover Prices");
        arrayOfPHTools.add(PriceKG);
        PHObject CalculatorSfp = new PHObject("BPS Calculator (ROI)","Learn More");
        arrayOfPHTools.add(CalculatorSfp);
        PHObject CalculatorSfpNi = new PHObject("BPS Calculator (NI)","Learn More");
        arrayOfPHTools.add(CalculatorSfpNi);

        // Only some resource rows get imagePath, scriptid and scriptsrc. The others open native
        // screens or a browser, and they never reach the web screen.
        arrayOfResources = new ArrayList<PHObject>();
        PHObject ccharges = new PHObject("Contractor Charges","Discover Prices");
        arrayOfResources.add(ccharges);
        PHObject mdirectory = new PHObject("Mart Directory","Locate Marts");
        arrayOfResources.add(mdirectory);
        PHObject cropProtection = new PHObject("Crop Protection","Learn More");
        // Image paths are built from configured base paths plus a file name.
        cropProtection.imagePath = GlobalConstants.INSTANCE.getWEBFILES_PATH()+"000/364/572/997952-364572.jpg";
        cropProtection.scriptid = "infogram_0__/31ROZ0nLBODh0blbYlXB";
        cropProtection.scriptsrc = "https://e.infogram.com/js/dist/embed.js?G65";
        arrayOfResources.add(cropProtection);
        PHObject calendarphObject = new PHObject("Calendar","Learn More");
        arrayOfResources.add(calendarphObject);
        PHObject tractorSpecs = new PHObject("Tractor specifications","Learn More");
        tractorSpecs.imagePath = GlobalConstants.INSTANCE.getIMAGES_PATH()+"tractor.png";
        tractorSpecs.scriptid = "infogram_0__/ZOVSwLTqphHoPFfdSYxw";
        tractorSpecs.scriptsrc = "https://e.infogram.com/js/dist/embed.js?p0e";
        arrayOfResources.add(tractorSpecs);
        PHObject animalHealth = new PHObject("Animal Health Directory","Learn More");
        animalHealth.imagePath = GlobalConstants.INSTANCE.getIMAGES_PATH()+"animal_health.jpg";
        animalHealth.scriptid = "infogram_0__/pOAle4enh6hVy6jraQs7";
        animalHealth.scriptsrc = "https://e.infogram.com/js/dist/embed.js?BRW";
        arrayOfResources.add(animalHealth);

    }

    /**
     * Runs for any request code and result, including a cancelled login. It rechecks access so a
     * completed sign-in or membership can unlock the rows without reopening the screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        new FJGetDigitalAccess().execute();
    }

    /**
     * Inner class so getView can read the activity's khType and typefaces. The item click listener
     * also reads mitemList directly for the web-screen rows.
     */
    public class PHAdapter extends BaseAdapter {

        private Context mContext;
        /**
         * Points at one of the activity's lists rather than a copy. Rows appended to
         * arrayOfMarketsData therefore appear here once notifyDataSetChanged is called.
         */
        private ArrayList<PHObject> mitemList;

        public PHAdapter(Context c, ArrayList<PHObject> il) {
            mContext = c;
            mitemList = il;
        }

        /**
         * Counts only data rows. The ListView adds the header and footer around them.
         */
        public int getCount() {
            return mitemList.size();
        }

        /**
         * The item click listener reads items from mitemList directly and does not call this
         * method.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Here, position is the adapter's own index starting at 0, unlike the header-shifted
         * position in the click listener. A fresh row is inflated on every call, with the layout
         * chosen from the current khType.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater mInflater = LayoutInflater.from(mContext);

            PHObject phObject = mitemList.get(position);

            // Tools and resources share the plain title and subtitle row.
            if(khType == 1 || khType == 5){

                convertView = mInflater.inflate(R.layout.tools_row, parent, false);

                TextView toolTitle = (TextView) convertView.findViewById(R.id.KhToolTitle);
                TextView toolSubTitle = (TextView) convertView.findViewById(R.id.KhToolSubTitle);

                toolTitle.setTypeface(corantoBold);
                toolSubTitle.setTypeface(robotoRegular);

                toolTitle.setText(phObject.phTitle);
                toolSubTitle.setText(phObject.phDesc);

            }else if(khType == 2){

                convertView = mInflater.inflate(R.layout.kh_row, parent, false);

                ImageView topImageView = (ImageView) convertView.findViewById(R.id.khTopIV);
                TextView topTitle = (TextView) convertView.findViewById(R.id.khTopTitle);
                TextView topDesc = (TextView) convertView.findViewById(R.id.khTopDesc);
                TextView khLearnMore = (TextView) convertView.findViewById(R.id.khLearnMore);

                LinearLayout insideLL = (LinearLayout) convertView.findViewById(R.id.insideLL);

                topTitle.setTypeface(corantoBold);
                topDesc.setTypeface(georgiaRegular);
                khLearnMore.setTypeface(robotoRegular);

                // Only the first programme row, Tullamore Farm, gets the banner image and dark
                // background with white text. The other rows hide the image and use
                // accent-coloured text on white.
                if(position == 0){
                    topImageView.setVisibility(View.VISIBLE);
                    insideLL.setBackgroundColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.offDarkGrayColor));
                    topTitle.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, android.R.color.white));
                    topDesc.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, android.R.color.white));
                    Picasso.with(KnowledgeHubActivity.this).load(R.drawable.fp_tullamore).fit().centerCrop().into(topImageView);
                }else {
                    // The else branch resets every property the first-row branch sets, so each
                    // row's look depends only on its position.
                    insideLL.setBackgroundColor(ContextCompat.getColor(KnowledgeHubActivity.this, android.R.color.white));
                    topImageView.setVisibility(View.GONE);
                    topTitle.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                    topDesc.setTextColor(ContextCompat.getColor(KnowledgeHubActivity.this, R.color.colorAccent));
                }

                topTitle.setText(phObject.phTitle);
                topDesc.setText(phObject.phDesc);

            }else if(khType == 3){

                // Markets-data rows load their image from the host_path string resource plus the
                // row's imagePath.
                convertView = mInflater.inflate(R.layout.markets_data_row, parent, false);

                ImageView topImageView = (ImageView) convertView.findViewById(R.id.khTopIV);
                TextView topTitle = (TextView) convertView.findViewById(R.id.khTopTitle);
                TextView topDesc = (TextView) convertView.findViewById(R.id.khTopDesc);

                topTitle.setTypeface(corantoBold);
                topDesc.setTypeface(georgiaRegular);

                Picasso picasso = new Picasso.Builder(KnowledgeHubActivity.this).build();

                // Picasso fits and centre-crops the image into the view's bounds. The full URL is
                // the host_path resource prepended to the server-supplied imagePath.
                picasso.load(getResources().getString(R.string.host_path)+phObject.imagePath).fit().centerCrop().into(topImageView);

                topTitle.setText(phObject.phTitle);
                topDesc.setText(phObject.phDesc);

            }

            return convertView;
        }

        /**
         * Swaps the backing list only; the caller must call notifyDataSetChanged afterwards for
         * the list to redraw.
         */
        public void updateItems(ArrayList<PHObject> nl){
            mitemList = nl;
        }
    }

    /**
     * Builds the HUD only on the first call and reuses it after that. It is cancellable, so a user
     * can dismiss it before the access check ends.
     */
    public void showHUD(){
        if(progressHUD == null){
            progressHUD = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f);
        }
        progressHUD.show();
    }

    /**
     * Relies on showHUD having run first, which onCreate ensures before the access task can
     * finish.
     */
    public void hideHUD(){
        progressHUD.dismiss();
    }

    /**
     * Downloads the markets-data row list off the main thread and appends the rows to
     * arrayOfMarketsData in onPostExecute.
     */
    public class FJGetMarketData extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            URL url = null;
            String jsonResponse = "";

            try {
                // Request URL is the host_path string resource plus the scripts endpoint path,
                // with both timeouts set to 15 seconds.
                url = new URL(getResources().getString(R.string.host_path)+"/api/marketdata/getscripts.php");

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");

                // Any status other than 200, or any exception, leaves jsonResponse as "".
                // onPostExecute treats "" as no data and leaves the list unchanged.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String response = "";

                    // Get Response
                    InputStream is = urlConnection.getInputStream();

                    // Lines are joined without separators. This suits a JSON body, where the line
                    // breaks carry no meaning.
                    try (BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            response += line;
                        }
                    }

                    jsonResponse = response;
                }
                urlConnection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}

        /**
         * Expects a JSON array of objects, each with string fields title, subtitle, imagePath,
         * scriptid and scriptsrc.
         */
        @Override
        public void onPostExecute(String result) {

            if(!result.equalsIgnoreCase("")){

                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(result);

                    // A missing key in any object makes getString throw and ends the loop. Rows
                    // already added stay in the list. For example, if the third of five objects
                    // lacks scriptid, only the first two are kept.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonO = jsonArray.getJSONObject(i);

                        PHObject phObject = new PHObject(jsonO.getString("title"),jsonO.getString("subtitle"));
                        phObject.imagePath = jsonO.getString("imagePath");
                        phObject.scriptid = jsonO.getString("scriptid");
                        phObject.scriptsrc = jsonO.getString("scriptsrc");
                        arrayOfMarketsData.add(phObject);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // The rows reach the list even when its tab is already showing.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the server whether the saved login token grants access, setting isAllowedAccess and
     * then dismissing the HUD.
     */
    public class FJGetDigitalAccess extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            URL url = null;
            String jsonResponse = "";

            try {

                // Reads the token saved under "token" in the "ifj" preferences, defaulting to ""
                // when no one has signed in.
                SharedPreferences pref = getSharedPreferences("ifj", 0);
                String token = pref.getString("token", "");

                // The token is URL-encoded as UTF-8, so characters such as '+' or '&' in it do not
                // break the query string.
                url = new URL(getResources().getString(R.string.host_path)+"/api/login/is_digital.php?token="+URLEncoder.encode(token, "UTF-8"));

                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("GET");

                int responseCode = urlConnection.getResponseCode();
                // Non-200 responses and exceptions both leave "" as the result, which
                // onPostExecute skips before still hiding the HUD.
                if (responseCode == 200) {//HttpURLConnection.HTTP_OK
                    String response = "";

                    // Get Response
                    InputStream is = urlConnection.getInputStream();

                    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }

                    jsonResponse = response;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return jsonResponse;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {}

        /**
         * Looks for fjapp.access.requireaccess in the response. Only the string "0", compared
         * without case, grants access; any other value or missing object leaves isAllowedAccess as
         * it was.
         */
        @Override
        public void onPostExecute(String result) {

            if(!result.equalsIgnoreCase("")){

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);

                    // org.json's getJSONObject throws JSONException for a missing key. The catch
                    // below handles that case, and isAllowedAccess keeps its earlier value.
                    JSONObject fjapp = jsonObject.getJSONObject("fjapp");

                    if(fjapp != null){
                        JSONObject access = fjapp.getJSONObject("access");

                        if(access != null){
                            // An empty access object is skipped without looking up requireaccess.
                            if(access.length() > 0){
                                if(access.getString("requireaccess").equalsIgnoreCase("0")){
                                    isAllowedAccess = true;
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs outside the result check, so the HUD is dismissed on success, on an empty
            // response and on a parse failure alike.
            hideHUD();
        }
    }



}
