/*
 * Shows a fixed about text in the about view when the activity is created.
 */
package com.lanlevo.ashoknagarcovidmanager;

import a.b.k.l;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutUs extends l {
    public TextView aboutText;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        aboutText=findViewById(R.id.about);
        String about="The App has been developed under the supervision and guidelines of <b> Dr. Jane Doe" +
                "(Collector, Ashoknagar [M.P.]) </b> by Example Community Trust & Example Software Co. " +
                "The aim is to handle challenges and emergency lockdown challenges more effectively. For queries " +
                "contact us on Email: support@helpdesk.example";
        // Html.fromHtml turns the <b> tags into bold spans; the raw string would show the tags as
        // literal text.
        aboutText.setText(Html.fromHtml(about));
    }
}
