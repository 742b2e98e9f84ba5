/*
 * Shows the signed-in user's authorised devices, fetched from the server, and lets the user
 * un-authorise one or authorise the current device. onCreate installs an empty adapter and calls
 * getTheDevices, which reads the token and username from the "ifj" preferences and starts
 * FJGetDevices. FJGetDevices fetches the list off the main thread, then replaces the adapter's
 * rows with a header message row plus one row per device, and wires the row buttons to
 * FJAddRemoveDevice and FJAuthoriseDevice. Both of those tasks end by calling getTheDevices again,
 * so the list reloads from the server after each change. Leaving the screen by back or by the logo
 * sets the "topStack" flag.
 */
package iguide.com.farmersjournalapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DevicesActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private DeviceAdapter adapter;
    private List list;
    /**
     * Rebuilt from scratch on every successful FJGetDevices response and then handed to the
     * adapter, so rows from an earlier load never linger.
     */
    private ArrayList<DeviceItem> devices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        recyclerView = (RecyclerView) findViewById(R.id.device_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list's own size does not depend on how many rows the adapter holds, which lets
        // RecyclerView skip re-measuring it when the rows change.
        recyclerView.setHasFixedSize(true);

        // The adapter starts with no rows so the RecyclerView has an adapter before the network
        // reply arrives; FJGetDevices later swaps the rows in through setList.
        ArrayList<DeviceItem> blankDevices = new ArrayList<>();
        adapter = new DeviceAdapter(blankDevices);
        recyclerView.setAdapter(adapter);

        getTheDevices();

        ImageButton mainLogo = findViewById(R.id.mainLogo);
        mainLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks "topStack" in the shared "ifj" preferences before jumping back to the main
                // screen; the back button stores the same flag.
                SharedPreferences.Editor editor = getSharedPreferences("ifj", MODE_PRIVATE).edit();
                editor.putBoolean("topStack", true);
                editor.apply();

                Intent topIntent = new Intent(DevicesActivity.this, NavMainActivity.class);
                // If NavMainActivity is already in the task, CLEAR_TOP removes this activity and
                // any others above it instead of stacking a second copy.
                topIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                DevicesActivity.this.startActivity(topIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        SharedPreferences.Editor editor = getSharedPreferences("ifj", MODE_PRIVATE).edit();
        editor.putBoolean("topStack", true);
        editor.apply();

        super.onBackPressed();
    }

    /**
     * Reads fresh credentials on each call, so it stops issuing requests once the stored token or
     * username is removed. Both keys default to "", so if either is missing or empty no task runs
     * and the list keeps whatever rows it had.
     */
    public void getTheDevices() {
        SharedPreferences prefs = getSharedPreferences("ifj", MODE_PRIVATE);
        String thetoken = prefs.getString("token", "");
        String email = prefs.getString("username", "");
        if (thetoken != null && email != null && !thetoken.equalsIgnoreCase("") && !email.equalsIgnoreCase("")) {
            new FJGetDevices(thetoken, email).execute();
        }
    }

    /**
     * Fetches the device list as a JSON string in the background and turns it into adapter rows on
     * the main thread; token is reused by the row button callbacks it installs.
     */
    public class FJGetDevices extends AsyncTask<String, Integer, String> {
        public String token;
        public String email;

        public FJGetDevices(String thetoken, String theemail) {
            token = thetoken;
            email = theemail;
        }

        @Override
        protected String doInBackground(String... params) {
            String life_get_response = "";
            try {
                // The "yyyyMMddHHmmss" pattern gives a 14-digit local-time stamp, so request URLs
                // made in different seconds differ.
                SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHHmmss");
                Date currentTime_1 = new Date();
                String timestamp = dt.format(currentTime_1);
                // The email is URL-encoded as UTF-8 because it can contain characters such as "@"
                // or "+", which have meaning in a query string.
                String url = getResources().getString(R.string.host_path) + "/api/devices/getdevices.php?token=" + token + "&email=" + URLEncoder.encode(email, "UTF-8") + "&timestamp=" + timestamp;
                URL urlRequest = new URL(url);
                HttpURLConnection conn_5 = (HttpURLConnection) urlRequest.openConnection();
                // Connecting and reading each give up after 15 seconds; the resulting exception is
                // caught below and the task returns "".
                conn_5.setReadTimeout(15000);
                conn_5.setConnectTimeout(15000);
                conn_5.setRequestMethod("GET");
                int responseCode_5 = conn_5.getResponseCode();
                // Only a 200 reply has its body read; any other status leaves the response as "",
                // which onPostExecute ignores.
                if (responseCode_5 == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader_5 = new BufferedReader(new InputStreamReader(conn_5.getInputStream()))) {

                        String line_5;
                        while ((line_5 = reader_5.readLine()) != null) {
                            // Lines are joined without separators, which is harmless for JSON
                            // because line breaks there are only whitespace.
                            life_get_response += line_5;
                        }
                    }
                }
                conn_5.disconnect();
            } catch(Exception e) {
                e.printStackTrace();
            }
            return life_get_response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            // An empty result means the request failed or returned a non-200 status; the current
            // rows are then left untouched.
            if (!result.equalsIgnoreCase("")) {
                try {
                    System.out.println(result);

                    JSONObject json_all_5 = new JSONObject(result);
                    // getString and getJSONArray throw JSONException when a key is missing; the
                    // catch below then skips setList, so the old rows stay.
                    String authMsg = json_all_5.getString("showAuthoriseDeviceMsg");
                    String isfingeractive = json_all_5.getString("isfingeractive");
                    JSONArray devicearr = json_all_5.getJSONArray("devicearray");

                    devices = new ArrayList<DeviceItem>();

                    // With an empty device array no header row is built and no listener is set,
                    // but setList still runs with the empty list, clearing the screen.
                    if (devicearr != null && devicearr.length() > 0) {
                        String messageVal = "";
                        int addAuthBtn = 0;

                        // The "0" branch builds a message telling the user that this device is not
                        // authorised. authMsg "0" and "2" give the same text, which asks the user
                        // to un-authorise a device. "1" shows the text without that request and
                        // turns on the authorise button. Any other authMsg leaves messageVal
                        // empty. With two devices returned, every variant begins "you are using 2
                        // of your 3 devices".
                        if (isfingeractive.equalsIgnoreCase("0")) {
                            String Manufacturer = Build.MANUFACTURER;
                            String Model = Build.MODEL;
                            // Names the current handset by manufacturer and model, joined by a
                            // space, for display in the message.
                            String deviceDescript = (Manufacturer + " " + Model);
                            if (authMsg.equalsIgnoreCase("0")) {
                                messageVal = "Authorised Devices:\n\nAs part of your subscription, you are using " + devicearr.length() + " of your 3 devices\n\nIt looks like your trying to access content from a computer or device that is not currently authorised:" + "\n" + deviceDescript + "\n\nPlease un-authorise a device below to continue";
                            } else if (authMsg.equalsIgnoreCase("1")) {
                                messageVal = "Authorised Devices:\n\nAs part of your subscription, you are using " + devicearr.length() + " of your 3 devices\n\nIt looks like your trying to access content from a computer or device that is not currently authorised:" + "\n" + deviceDescript;
                                addAuthBtn = 1;
                            } else if (authMsg.equalsIgnoreCase("2")) {
                                messageVal = "Authorised Devices:\n\nAs part of your subscription, you are using " + devicearr.length() + " of your 3 devices\n\nIt looks like your trying to access content from a computer or device that is not currently authorised:" + "\n" + deviceDescript + "\n\nPlease un-authorise a device below to continue";
                            }
                        } else {
                            messageVal = "Authorised Devices:\n\nAs part of your subscription, you are using " + devicearr.length() + " of your 3 devices";
                        }

                        // The header row passes 1 as its fifth argument, where device rows below
                        // pass 0, and leaves its other text fields empty.
                        DeviceItem messageDeviceItem = new DeviceItem(messageVal, "", "", "", 1, "");
                        messageDeviceItem.setShowAuthBtn(addAuthBtn);
                        devices.add(messageDeviceItem);

                        // Button callbacks capture this task's token. Un-authorising sends the
                        // clicked row's name with action "0". Authorising takes no row argument
                        // because it acts on the token itself.
                        adapter.setOnAuthBtnClickedListener(new DeviceAdapter.OnAuthBtnClickedListener() {
                            @Override
                            public void onAuthBtnClicked(String nameClicked) {
                                new FJAddRemoveDevice(nameClicked, "0", token).execute();
                            }

                            @Override
                            public void onAuthThisBtnClicked() {
                                new FJAuthoriseDevice(token).execute();
                            }
                        });

                        for (int i = 0; i < devicearr.length(); i++) {
                            JSONObject deviceObj = devicearr.getJSONObject(i);
                            // Any device object lacking one of these five keys throws; the whole
                            // update is then dropped, not just that row.
                            DeviceItem deviceItem = new DeviceItem(deviceObj.getString("device_name"), deviceObj.getString("fingerprint"), deviceObj.getString("created"), deviceObj.getString("authd"), 0, deviceObj.getString("id"));
                            devices.add(deviceItem);
                        }
                    }

                    // setList replaces the rows and notifyDataSetChanged redraws every row, since
                    // no finer change information is tracked.
                    adapter.setList(devices);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends one add/remove request for a device name with an action code, then reloads the list.
     */
    public class FJAddRemoveDevice extends AsyncTask<String, Integer, String> {
        public String nameClicked;
        public String action;
        public String token;

        public FJAddRemoveDevice(String deviceClicked, String actionClicked, String thetoken) {
            nameClicked = deviceClicked;
            action = actionClicked;
            token = thetoken;
        }

        @Override
        protected String doInBackground(String... params) {
            String life_get_response = "";
            try {
                // The device name is URL-encoded because it is free text, for example a
                // manufacturer and model joined by a space.
                String url = getResources().getString(R.string.host_path) + "/api/devices/addremovedevice.php?token=" + token + "&nameclicked=" + URLEncoder.encode(nameClicked, "UTF-8") + "&actionc=" + action;
                URL urlRequest = new URL(url);
                HttpURLConnection conn_5 = (HttpURLConnection) urlRequest.openConnection();
                conn_5.setReadTimeout(15000);
                conn_5.setConnectTimeout(15000);
                conn_5.setRequestMethod("GET");
                int responseCode_5 = conn_5.getResponseCode();
                if (responseCode_5 == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader_5 = new BufferedReader(new InputStreamReader(conn_5.getInputStream()))) {

                        String line_5;
                        while ((line_5 = reader_5.readLine()) != null) {
                            life_get_response += line_5;
                        }
                    }
                }
                conn_5.disconnect();
            } catch(Exception e) {
                e.printStackTrace();
            }
            return life_get_response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            // The body's content is not examined; any non-empty reply counts as done and triggers
            // a fresh fetch.
            if (!result.equalsIgnoreCase("")) {
                getTheDevices();
            }
        }
    }

    /**
     * Asks the server to authorise the current token. It either reloads the list or, on a "fail"
     * reply, signs the user out.
     */
    public class FJAuthoriseDevice extends AsyncTask<String, Integer, String> {
        public String token;

        public FJAuthoriseDevice(String thetoken) {
            token = thetoken;
        }

        @Override
        protected String doInBackground(String... params) {
            String life_get_response = "";
            try {
                String url = getResources().getString(R.string.host_path) + "/api/devices/authorisetoken.php?token=" + token;
                URL urlRequest = new URL(url);
                HttpURLConnection conn_5 = (HttpURLConnection) urlRequest.openConnection();
                conn_5.setReadTimeout(15000);
                conn_5.setConnectTimeout(15000);
                conn_5.setRequestMethod("GET");
                int responseCode_5 = conn_5.getResponseCode();
                if (responseCode_5 == HttpURLConnection.HTTP_OK) {
                    // The response is read the same way as in the other tasks: status 200 only,
                    // with lines joined without separators.
                    BufferedReader reader_5 = new BufferedReader(new InputStreamReader(conn_5.getInputStream()));

                    String line_5;
                    while ((line_5 = reader_5.readLine()) != null) {
                        life_get_response += line_5;
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return life_get_response;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(String result) {
            if (!result.equalsIgnoreCase("")) {
                try {
                    JSONObject json_all_5 = new JSONObject(result);
                    // The outcome sits at fjapp[0].api[0].response; an empty array at either level
                    // skips the check and falls through to the reload.
                    JSONArray fjcall = json_all_5.getJSONArray("fjapp");
                    if (fjcall != null && fjcall.length() > 0) {
                        JSONObject dataobject = fjcall.getJSONObject(0);
                        JSONArray apiarr = dataobject.getJSONArray("api");
                        if (apiarr != null && apiarr.length() > 0) {
                            JSONObject apiobject = apiarr.getJSONObject(0);
                            String apiresponse = apiobject.getString("response");
                            // Only the exact text "fail" (case-insensitive) signs the user out;
                            // any other value just leads to the reload below.
                            if (apiresponse.equalsIgnoreCase("fail")) {
                                SharedPreferences prefs = getSharedPreferences("ifj", MODE_PRIVATE);
                                SharedPreferences.Editor editor = prefs.edit();
                                prefs.getString("token", "");

                                // Removing the token and username stops any later getTheDevices
                                // call from sending a request until the user logs in again.
                                editor.remove("token");
                                editor.remove("username");
                                editor.remove("fname");
                                editor.remove("lname");
                                editor.remove("password");
                                editor.remove("ifphone");
                                editor.apply();

                                AlertDialog.Builder builder;
                                // On API 21 and later the dialog uses the Material dialog theme;
                                // older devices get the default theme.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    builder = new AlertDialog.Builder(DevicesActivity.this, android.R.style.Theme_Material_Dialog_NoActionBar);
                                } else {
                                    builder = new AlertDialog.Builder(DevicesActivity.this);
                                }

                                // Not cancelable, so back and outside touches do nothing and the
                                // user must tap OK. Both the OK handler and the dismiss listener
                                // set "topStack" and finish with a "logout" extra of "1", so the
                                // outcome is the same whichever runs.
                                builder.setTitle("Logged Out")
                                        .setMessage("You were logged out. Please log in again")
                                        .setCancelable(false)
                                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialog) {
                                                SharedPreferences.Editor editor = getSharedPreferences("ifj", MODE_PRIVATE).edit();
                                                editor.putBoolean("topStack", true);
                                                editor.apply();

                                                Intent data = new Intent();
                                                data.putExtra("logout", "1");
                                                // The result is set before finish so an activity
                                                // that started this one for a result receives the
                                                // logout extra.
                                                setResult(RESULT_OK, data);
                                                DevicesActivity.this.finish();
                                            }
                                        })
                                        .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                SharedPreferences.Editor editor = getSharedPreferences("ifj", MODE_PRIVATE).edit();
                                                editor.putBoolean("topStack", true);
                                                editor.apply();

                                                Intent data = new Intent();
                                                data.putExtra("logout", "1");
                                                setResult(RESULT_OK, data);
                                                DevicesActivity.this.finish();
                                            }
                                        })
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both the success and the fail paths. After a fail, apply() has
                // already updated the in-memory preferences, so the token reads as "" and no new
                // fetch is sent.
                getTheDevices();
            }
        }
    }
}
