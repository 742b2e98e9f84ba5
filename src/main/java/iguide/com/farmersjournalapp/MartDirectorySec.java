package iguide.com.farmersjournalapp;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The marts of the region MartDirectory's row passes as "value" (1 Ireland: every region's marts,
 * 2 Ulster, 3 Munster, 4 Connaught, 5 Leinster), from the string arrays of res/values/hub_arrays.xml.
 */
public class MartDirectorySec extends AppCompatActivity {

    /** The regions of "value" 2 to 5, in that order. */
    private static final int[] REGIONS = {R.array.marts_ulster, R.array.marts_munster, R.array.marts_connaught, R.array.marts_leinster};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mart_directory);

        int value = getIntent().getIntExtra("value", 1);
        ArrayList<String> marts = new ArrayList<String>();
        for (int i = 0; i < REGIONS.length; i++) {
            if (value == 1 || value == i + 2) {
                marts.addAll(Arrays.asList(getResources().getStringArray(REGIONS[i])));
            }
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        ViewGroup header = (ViewGroup) getLayoutInflater().inflate(R.layout.mart_directory_header, listView, false);
        ((TextView) header.findViewById(R.id.KhToolTitle)).setText(getResources().getStringArray(R.array.mart_regions)[value - 1]);
        listView.addHeaderView(header, null, false);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.mart_directory_sec_row, marts));
    }
}
