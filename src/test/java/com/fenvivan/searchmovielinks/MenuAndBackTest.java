/*
 * Drives the navigation menu and the back key of the launched search screen, and checks the intent
 * each menu item starts. Help sends an ACTION_SENDTO to the mailto resource, share opens a chooser
 * around an ACTION_SEND whose text contains the package id, and rate opens the store page with
 * ACTION_VIEW. Robolectric records started activities, so getNextStartedActivity reads each intent
 * without leaving the test.
 */
package com.fenvivan.searchmovielinks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAndBackTest {
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Each test gets a fresh launch, so every menu click sees a new activity with an empty
        // queue of started intents.
        activity = Host.launch();
    }

    @Test
    public void backOnTheSearchScreenFinishesIt() {
        // Back on the root screen is expected to finish the activity rather than leave it showing.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpAndFeedbackWritesAnEmail() {
        shadowOf(activity).clickMenuItem(R.id.nav_help_and_feedback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.mailto)), intent.getData());
    }

    @Test
    public void shareOffersAChooserWithTheText() {
        shadowOf(activity).clickMenuItem(R.id.nav_share);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, so the test unwraps it before
        // checking the action and text.
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.fenvivan.searchmovielinks"));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        shadowOf(activity).clickMenuItem(R.id.nav_rate_us);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.fenvivan.searchmovielinks"), intent.getData());
    }
}
