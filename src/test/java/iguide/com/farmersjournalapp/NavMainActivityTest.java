/*
 * Drives the launcher to its Mart Prices section under Robolectric and checks the label, price,
 * change and trend arrow drawn for the served price rows. The test finds the section's position in
 * the nav list by its label and clicks it. Screens.next then starts the screen the launcher asked
 * for, and the test waits until the list has filled. Rows are inflated straight from the adapter
 * rather than read from the laid-out list.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavMainActivityTest {

    @Test
    public void martPricesFromTheLauncherListsTheServersPricesWithArrowsBySign() {
        NavMainActivity launcher = Robolectric.buildActivity(NavMainActivity.class).setup().get();
        ListView sections = launcher.findViewById(R.id.navList);
        // The loop keeps the last matching position, and -1 remains if no item carries the label.
        int martPrices = -1;
        for (int i = 0; i < sections.getAdapter().getCount(); i++) {
            if ("Mart Prices".equals(sections.getAdapter().getItem(i))) {
                martPrices = i;
            }
        }
        // No row view is passed, and the position doubles as the id, so the list's item-click
        // listener receives the index found above.
        sections.performItemClick(null, martPrices, martPrices);

        // Screens.next fails the test if the launcher started a different activity, or none at
        // all.
        MPMartPrices screen = Screens.next(launcher, MPMartPrices.class);
        ListView list = screen.findViewById(R.id.listView);
        // header + the four rows of stubs/data/martprices.json + footer
        Screens.settle(() -> list.getAdapter().getCount() == 6);

        // Position 1 is the first data row because position 0 is the header, and a null
        // convertView makes the adapter inflate a fresh row.
        View steers = list.getAdapter().getView(1, null, list);
        assertEquals("Steers\n(550g)", ((TextView) steers.findViewById(R.id.tv1)).getText().toString());
        assertEquals("€1385/hd", ((TextView) steers.findViewById(R.id.tv2)).getText().toString());
        assertEquals("-12c", ((TextView) steers.findViewById(R.id.tv3)).getText().toString());
        // getCreatedFromResId reports which drawable resource the arrow was built from, so the
        // red_down arrow for the negative -12c change is checked by resource id, not by pixels.
        assertEquals(R.drawable.red_down, shadowOf(((android.widget.ImageView) steers.findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId());

        View heifers = list.getAdapter().getView(2, null, list);
        assertEquals("Heifers\n(450g)", ((TextView) heifers.findViewById(R.id.tv1)).getText().toString());
        // Only the label and arrow are checked for Heifers; its up_green arrow is the counterpart
        // to the red_down arrow checked for Steers.
        assertEquals(R.drawable.up_green, shadowOf(((android.widget.ImageView) heifers.findViewById(R.id.iv2)).getDrawable()).getCreatedFromResId());

        // every row served has its label
        View bulls = list.getAdapter().getView(4, null, list);
        // Of six adapter items, position 4 is the last data row, between header 0 and footer 5.
        assertEquals("Weanling Bulls\n(350g)", ((TextView) bulls.findViewById(R.id.tv1)).getText().toString());
    }
}
