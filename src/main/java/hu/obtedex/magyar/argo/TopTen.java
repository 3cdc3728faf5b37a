/*
 * Shows a ranked list of user records fetched from the Parse backend in descending order of
 * points, plus bottom tabs that open the Nearby and Account screens and an AdMob banner. onCreate
 * wires the views and runs one query. The refresh and to-top menu items rerun that same query.
 * Each successful result replaces usersArray, which the local adapter reads for its row count and
 * rows. The list then jumps either to the first row or to the current user's row.
 */
package hu.obtedex.magyar.argo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;

public class TopTen extends AppCompatActivity {

    SharedPreferences positionScroll;
    /**
     * Read once when the activity object is built, so the row the list jumps to follows whoever
     * was logged in at that moment.
     */
    ParseUser currUser = ParseUser.getCurrentUser();
    FrameLayout progressbar;
    /**
     * Written by the query callback and read by the adapter for its size and rows. It stays null
     * until the first successful query.
     */
    List<ParseObject> usersArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.top_ten);
        // Locks the screen to portrait, so the cells are always laid out for portrait width.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Loading ProgressBar
        progressbar = (FrameLayout)findViewById(R.id.progressbar);

        // Action bar title
        getSupportActionBar().setTitle("KÖRÖZÉSI LISTA");

        // Action bar color
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));

        // Loading buttons
        Button tab_nearby = (Button)findViewById(R.id.tab_nearby);
        Button tab_account = (Button)findViewById(R.id.tab_account);

        // Connecting bottom buttons with pages
        tab_nearby.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(TopTen.this, Nearby.class);
                startActivity(i);
            }
        });
        tab_account.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(TopTen.this, Account.class);
                startActivity(i);
            }
        });

        //Admob
        AdView adMobAd = (AdView) this.findViewById(R.id.admobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobAd.loadAd(adRequest);

        // Passing false makes the first load land on the current user's row rather than the top.
        queryTopTen(false);
    }

    /**
     * Shows the progress overlay, then loads all users in the background. scrollToTop picks where
     * the list lands afterwards: row 0 when true, the current user's row when false.
     */
    void queryTopTen(final boolean scrollToTop) {

        // Showing Progressbar
        progressbar.setVisibility(View.VISIBLE);

        // Top Ten query
        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.USER_CLASS_NAME);
        // The large limit asks for the whole user table, not just ten rows, so every user gets a
        // rank.
        query.setLimit(100000);
        // Descending points makes each list index equal to rank minus one, which getView and the
        // position search rely on.
        query.orderByDescending(Configs.USER_POINTS);
        query.findInBackground(new FindCallback<ParseObject>() {

            public void done(final List<ParseObject> usersList, ParseException e) {

                if (e == null) {
                    usersArray = usersList;

                    // Hiding Progressbar
                    progressbar.setVisibility(View.GONE);

                    final ListView list = (ListView)findViewById(R.id.toptenListView);

                    // A new adapter class and instance is built on every successful query. The
                    // users argument is not stored, and every method reads usersArray, which has
                    // just been set to that same list.
                    class ListAdapter extends BaseAdapter {
                        private Context context;

                        public ListAdapter(Context context, List<ParseObject> users) {
                            this.context = context;
                        }

                        /**
                         * The typeface is recreated from assets on every call, including calls for
                         * recycled rows.
                         */
                        public View getView(final int position, View view, ViewGroup parent) {

                            // Font path
                            String fontPath = "helsinki.ttf";

                            // loading font
                            Typeface Tf = Typeface.createFromAsset(getAssets(), fontPath);

                            // A view is inflated only when the ListView hands over no recycled
                            // one. Otherwise the old cell's text views are overwritten below.
                            if(view == null) {
                                LayoutInflater vi = (LayoutInflater) context
                                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                view = vi.inflate(R.layout.topten_cell, null);
                            }

                            ParseObject item = usersArray.get(position);
                            // Username and rank
                            TextView fullnameTxt = (TextView) view
                                    .findViewById(R.id.fullnameTxt);
                            fullnameTxt.setTypeface(Tf);
                            // The rank comes from list order alone, for example position 0 shows 1
                            // and position 9 shows 10. Users with equal points therefore get
                            // different ranks.
                            int rank = position+1;
                            fullnameTxt
                                    .setText(item.getString(Configs.USER_USERNAME));

                            TextView rankTxt = (TextView) view
                                    .findViewById(R.id.avatarImage);
                            rankTxt.setTypeface(Tf);
                            rankTxt.setText(String.valueOf(rank));


                            //Stats
                            TextView statsTxt = (TextView) view
                                    .findViewById(R.id.statsTxt);
                            statsTxt.setTypeface(Tf);
                            int monsters = 0;
                            // A missing field leaves the count at 0. The cast expects the stored
                            // number to be an Integer.
                            if (item.getNumber(Configs.USER_MONSTERS_CATCHED) != null)
                                monsters = (Integer) item.getNumber(Configs.USER_MONSTERS_CATCHED);
                            int points = 0;
                            if (item.getNumber(Configs.USER_POINTS) != null)
                                points = (Integer) item.getNumber(Configs.USER_POINTS);
                            // With 120 points and 3 catches, this reads "120 pont | 3 lopás".
                            statsTxt.setText(points+" pont | "+monsters+" lopás");

                            return view;
                        }

                        @Override
                        public int getCount() {
                            return usersArray.size();
                        }

                        @Override
                        public Object getItem(int pos) {
                            return usersArray.get(pos);
                        }

                        @Override
                        public long getItemId(int pos) {
                            return pos;
                        }

                    }

                    ListAdapter adapter = new ListAdapter(TopTen.this,
                            usersArray);
                    list.setAdapter(adapter);

                    String currentUser = currUser.getUsername();

                    // Stays 0 when the current user is not in the results, so the list then opens
                    // at the top.
                    int rankPos = 0;

                    // Find current user position
                    for (int i = 0; i < usersList.size(); i++) {
                        ParseObject rank = usersList.get(i);
                        String otherUser = rank.getString(Configs.USER_USERNAME);
                        // The loop does not break, so if two rows share the username, the later
                        // index wins.
                        if (otherUser.equals(currentUser)) {
                            rankPos = i;
                        }
                    }

                    // Only the jump target differs between refresh and to-top. Both reload the
                    // full list.
                    if (scrollToTop)
                        list.setSelection(0);
                    else
                        list.setSelection(rankPos);

                } else {
                    // On failure, the message is shown and the overlay is hidden. The list keeps
                    // whatever adapter it had before.
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG)
                            .show();
                    progressbar.setVisibility(View.GONE);
                }

            }
        });
    }

    // ActionBar menu
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.topten_menu, menu);
        // Returning true makes the inflated refresh and to-top items appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both handled items rerun the query and report the click as consumed. Any other item goes
        // to the default handling.
        switch (id) {
            case R.id.refreshButt:
                queryTopTen(false);
                return true;
            case R.id.toTopButt:
                queryTopTen(true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
