/*
 * Signs the reader of users.json in afresh for each call and opens the settings page through
 * hBtn4. From there it checks the account details, the subscriptions and the device list reached
 * through cdDevicesBtn. Device rows are made by calling the RecyclerView adapter directly, so they
 * can be read without a layout pass. Removing a device, and the refused authorisation that clears
 * the saved token and username and ends DevicesActivity with a logout result, are each checked
 * after waiting on the server's answer.
 */
package iguide.com.farmersjournalapp;

import static iguide.com.farmersjournalapp.JournalTest.journal;
import static iguide.com.farmersjournalapp.JournalTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** My Journal's settings and DevicesActivity, for the reader of stubs/data/users.json. */
@RunWith(RobolectricTestRunner.class)
public class JournalSettingsTest {

    private static FragmentSettings settings() {
        // Each call signs in and builds a new journal, so tests share no screen state.
        return JournalTest.page(journal(JournalTest.EMAIL, JournalTest.PASSWORD), R.id.hBtn4, FragmentSettings.class);
    }

    private static DevicesActivity devices() {
        FragmentSettings settings = settings();
        settings.getView().findViewById(R.id.cdDevicesBtn).performClick();
        return Screens.next(settings.getActivity(), DevicesActivity.class);
    }

    /** Row i as the device list's adapter makes and binds it. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Creating and binding a holder by hand reads any position, even one the RecyclerView has
        // not laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static int tick(View row) {
        // The resource id of tvD's drawable tells an authorised device (tb_tick) from one that is
        // not (tb_notick).
        return shadowOf(((ImageButton) row.findViewById(R.id.tvD)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void settingsShowTheSignedInUsersDetailsAndSubscriptions() {
        FragmentSettings settings = settings();
        View page = settings.getView();
        assertEquals("Niamh Brennan", text(page, R.id.cdET1));
        assertEquals(JournalTest.EMAIL, text(page, R.id.cdET2));
        assertEquals("0861112233", text(page, R.id.cdET3));

        ListView list = JournalTest.list(settings);
        // the details, then two subscriptions
        Screens.settle(() -> list.getAdapter().getCount() == 3);
        // Position 1 is the first subscription, after the details row.
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("Digital Standard", text(first, R.id.cdHeader1));
        assertEquals("149.00", text(first, R.id.cdHeader2));
        assertEquals("2024-01-15", text(first, R.id.cdHeader3));
        assertEquals("2025-01-15", text(first, R.id.cdHeader4));
    }

    @Test
    public void theDeviceListShowsTheAccountsDevicesAndOneIsRemoved() {
        RecyclerView list = devices().findViewById(R.id.device_list);
        // the message, the two devices of users.json and the one signed in from
        Screens.settle(() -> list.getAdapter().getItemCount() == 4);
        // The app names the current device from Build's manufacturer and model, which Robolectric
        // supplies.
        String thisDevice = Build.MANUFACTURER + " " + Build.MODEL;
        String message = text(row(list, 0), R.id.tvA);
        // Passing the message as the assertion text shows the whole text when the check fails.
        assertTrue(message, message.contains("you are using 3 of your 3 devices"));
        assertTrue(message, message.contains("not currently authorised:\n" + thisDevice));
        View office = row(list, 2);
        assertEquals("Office PC", text(office, R.id.tvA));
        assertEquals("2024-02-19 08:03:11", text(office, R.id.tvC));
        assertEquals(R.drawable.tb_tick, tick(office));
        assertEquals(thisDevice, text(row(list, 3), R.id.tvA));
        assertEquals(R.drawable.tb_notick, tick(row(list, 3)));

        // Tapping the office PC's button removes it; the list drops to three rows, and the iPad
        // and this device move up one.
        office.findViewById(R.id.tvD).performClick();
        Screens.settle(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Apple iPad", text(row(list, 1), R.id.tvA));
        assertEquals(thisDevice, text(row(list, 2), R.id.tvA));
    }

    @Test
    public void authorisingThisDeviceIsRefusedAndSignsTheUserOut() {
        DevicesActivity screen = devices();
        RecyclerView list = screen.findViewById(R.id.device_list);
        Screens.settle(() -> list.getAdapter().getItemCount() > 0);
        View authorise = row(list, 0).findViewById(R.id.authBtn);
        assertEquals(View.VISIBLE, authorise.getVisibility());

        // dialogAfter returns the dialog's text once authorising has been refused.
        assertEquals("You were logged out. Please log in again", AccountLoginTest.dialogAfter(authorise::performClick));
        SharedPreferences prefs = screen.getSharedPreferences("ifj", Context.MODE_PRIVATE);
        // Both keys are cleared to empty on sign-out, so the default "" cannot hide a leftover
        // value.
        assertEquals("", prefs.getString("token", ""));
        assertEquals("", prefs.getString("username", ""));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.settle(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The neutral button ends the screen with RESULT_OK and a logout extra of "1".
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("logout"));
    }
}
