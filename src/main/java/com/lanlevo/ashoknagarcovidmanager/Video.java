/*
 * Shows four text links, and each one opens a fixed YouTube video through openYoutube. That method
 * builds a watch address from the argument, sends an ACTION_VIEW intent and then finishes this
 * activity.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class Video extends l {
    //UI
    public TextView citizenLoginLink;
    public TextView signInLink;
    public TextView vendorSignupLink;
    public TextView quarantineLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        citizenLoginLink = findViewById(R.id.CitizenLoginV);
        signInLink = findViewById(R.id.SignInV);
        vendorSignupLink = findViewById(R.id.VendorSignupV);
        quarantineLink = findViewById(R.id.QuarantineV);
        quarantineLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube("YwWKKuWV_XI&feature=youtu.be");
            }
        });
        signInLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube("4f6Wukkod_A&feature=youtu.be");
            }
        });
        vendorSignupLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube("FswgafyJR7o&feature=youtu.be");
            }
        });
        citizenLoginLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openYoutube("SMGXBLb3dH4&feature=youtu.be");
            }
        });
    }
    /**
     * The argument is appended as it is, with no encoding, so the extra query parameter each
     * caller includes ends up in the address unchanged.
     */
    public void openYoutube(String videoId){
        Intent i = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.youtube.com/watch?v="+videoId));
        // If no app can handle the intent, startActivity throws ActivityNotFoundException. It is
        // caught and printed, and finish is skipped, so the user stays on this screen.
        try {
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
