/*
 * Shows the game's rules in a portrait-only screen with a coloured action bar and the app's custom
 * font; pressing the up arrow in the action bar finishes the activity and returns to whichever
 * screen opened it.
 */
package hu.obtedex.magyar.argo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Explains the game; the up arrow closes it.
 */
public class HowItWorks extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.how_it_works);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The same orange as the other screens' action bars.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));
        getSupportActionBar().setTitle("HOGYAN MŰKÖDIK?");

        TextView rulesTxt = (TextView) findViewById(R.id.rulesTxt);
        // The font is loaded from the assets folder and applied to the rules text, which the
        // layout fills from a string resource.
        rulesTxt.setTypeface(Typeface.createFromAsset(getAssets(), "helsinki.ttf"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The up arrow is enabled in onCreate, and it finishes this screen; any other item
            // goes to the superclass.
            case android.R.id.home: {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
