/*
 * Shows a count read through database.b("Citizen") and lets the user reload it with a refresh
 * button. loadCitizenCount attaches a listener only when b.b.a.a.d.s.a_2.b returns true, keeps it
 * in countListener and writes each delivered long into countText. When the check fails, it passes
 * a no-connection message to a_2.a instead.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import b.b.b.m.e;
import b.b.b.m.h;
import b.b.b.m.q;

public class CitizenCount extends l {

    public TextView countText;
    public e database;
    public Button refreshButton;
    /**
     * Holds the listener from the latest load that passed the check, and stays null until one
     * does; both the reload and onDestroy test it before calling database.b.
     */
    public q countListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_count);
        countText=findViewById(R.id.cc);
        database=h.e().b();
        refreshButton=findViewById(R.id.ccrefresh);
        loadCitizenCount();
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadCitizenCount();
            }
        });
    }

    public void loadCitizenCount()
    {
        if (b.b.a.a.d.s.a_2.b(getApplicationContext()))
        {
            // Each call, on create and on every refresh tap, replaces the listener of the last
            // call; onDestroy removes it.
            if (countListener != null) database.b(countListener);
            countListener = database.b("Citizen").a(new q() {
                @Override
                public void a(b.b.b.m.a_2 snapshot) {
                    // The value is read as a long and shown in decimal, so a stored 1250 appears
                    // as "1250". Errors leave the last shown text in place.
                    long value=snapshot.a.c.g();
                    countText.setText(String.valueOf(value));
                }

                @Override
                public void a(b.b.b.m.b_2 error) {

                }
            });
        }
        else
        {
            b.b.a.a.d.s.a_2.a(getApplicationContext(),"NO INTERNET CONNECTION");
        }

    }

    @Override
    public void onDestroy() {
        if (countListener != null) database.b(countListener);
        super.onDestroy();
    }
}
