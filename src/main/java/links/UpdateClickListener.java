/*
 * Click handler for the update control that starts an ACTION_VIEW intent for the app's store page
 * from the activity it holds.
 */
package links;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fenvivan.searchmovielinks.MainActivity;

public class UpdateClickListener implements View.OnClickListener {

    /**
     * The listener uses the activity only to start the intent, and it keeps that activity
     * reachable for as long as the listener lives.
     */
    public final MainActivity activity;

    public UpdateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the app's store page, the same one that "rate us" opens.
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.fenvivan.searchmovielinks")));
    }
}
