/*
 * Checks the information screens. AboutUs sets styled text whose first bold span covers the
 * Collector mention, and the Video link fires a view intent and closes its screen. FAQ, Benifit
 * and EditProfile each open with their layouts.
 */
package com.lanlevo.ashoknagarcovidmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import org.junit.Test;

public class InformationScreensTest extends AppTest {
    @Test
    public void aboutShowsItsTextWithTheBoldPartBold() {
        TextView about = open(AboutUs.class).findViewById(R.id.about);
        // The text must be a Spanned, so plain text set on this view would fail the cast.
        Spanned text = (Spanned) about.getText();
        assertTrue(text.toString().startsWith("The App has been developed"));
        // Only the first StyleSpan is checked, both for its bold style and for the words it
        // covers.
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertTrue(text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString().contains("Collector"));
    }

    @Test
    public void aVideoLinkOpensItsAddressAndClosesTheScreen() {
        Video video = open(Video.class);
        tap(video, R.id.SignInV);
        Intent intent = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.youtube.com/watch?v=4f6Wukkod_A&feature=youtu.be", intent.getDataString());
        // Opening the address also finishes the screen, so back does not return to it.
        assertTrue(video.isFinishing());
    }

    @Test
    public void theStaticScreensShowTheirLayouts() {
        // These only prove that each screen builds and resumes without throwing.
        assertNotNull(open(FAQ.class).findViewById(android.R.id.content));
        assertNotNull(open(Benifit.class).findViewById(android.R.id.content));
        assertNotNull(open(EditProfile.class).findViewById(android.R.id.content));
    }
}
