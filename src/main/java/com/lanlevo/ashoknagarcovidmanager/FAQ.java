/*
 * Shows the activity_faq layout on creation and adds no other behavior.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.os.Bundle;

public class FAQ extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
    }
}
