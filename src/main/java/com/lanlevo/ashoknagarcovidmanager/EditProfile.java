/*
 * Shows the activity_edit_profile layout on creation and adds no other behavior.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.os.Bundle;

public class EditProfile extends l {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
    }
}
