/*
 * Checks that CitizenCount shows how many Citizen entries exist. Offline it warns and shows no
 * count, refresh reads again once the network is back, and a later write updates the number at
 * once.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.TextView;

import org.junit.Test;

public class CitizenCountTest extends AppTest {
    @Test
    public void itShowsHowManyCitizensThereAreAndRefreshReadsAgain() {
        write("Citizen/9876543212/Status", "YES");
        write("Citizen/9876543213/Status", "NO");
        // Two entries exist before the screen opens offline, so showing 2 here would mean it had
        // read without a network.
        online(false);
        CitizenCount count = open(CitizenCount.class);
        assertEquals("NO INTERNET CONNECTION", toast());
        TextView shown = count.findViewById(R.id.cc);
        assertNotEquals("2", shown.getText().toString());

        online(true);
        tap(count, R.id.ccrefresh);
        assertEquals("2", shown.getText().toString());
        // A third phone key raises the count to 3 even though it has only a Name under it.
        write("Citizen/9876543214/Name", "Neha");
        assertEquals("3", shown.getText().toString());
    }
}
