/*
 * Shows the signed-in player's catch history. onCreate dims 42 pictures and brightens each one
 * whose own SharedPreferences file stores the value 1. onStart then runs a Parse query, and its
 * result feeds a ListView through the inner ListAdapter. The query callback stores that result in
 * cArray, which the adapter, the share menu item and shareStats all read, so cArray stays null
 * until the first query succeeds. Each list row shows the record's name and a city name
 * reverse-geocoded from its stored point, and the options menu either shares counters read from
 * the current ParseUser or closes the screen.
 */
package hu.obtedex.magyar.argo;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class MonstersCatched extends AppCompatActivity {

    /**
     * Built in onCreate and shared by three methods: queryCatched shows it, and the query callback
     * and shareStats dismiss it. queryCatched depends on onCreate having run first, which the
     * lifecycle provides because onStart always follows onCreate.
     */
    ProgressDialog pd;
    /**
     * Holds the record most recently bound by ListAdapter.getView. Each call overwrites it, so it
     * only reflects the last row drawn, not any particular position.
     */
    ParseObject catchedObj = null;
    /**
     * Assigned only in the successful branch of the query callback and null before that. The share
     * menu item checks it for null and empty, and getCount, getItem and getView read it directly.
     */
    List<ParseObject> cArray = null;
    /**
     * Filled by the geocoder inside getView and reused for every row, so it only holds the result
     * for the row bound last.
     */
    List<Address> addresses = null;

    /**
     * One label per collectible, 42 in all, each found by the view id built from the same name in
     * the layout; the only change made to them is the custom typeface.
     */
    TextView Adriennt;
    TextView Andit;
    TextView Annat;
    TextView Biankat;
    TextView Brigit;
    TextView Csenget;
    TextView Csillat;
    TextView Dalmat;
    TextView Dorinat;
    TextView Emeset;
    TextView Esztert;
    TextView Etelkat;
    TextView Fannit;
    TextView Hajnit;
    TextView Hannat;
    TextView Ibolyat;
    TextView Katat;
    TextView Katinkat;
    TextView Kingat;
    TextView Kittit;
    TextView Liat;
    TextView Lilit;
    TextView Lillat;
    TextView Lizat;
    TextView Lottit;
    TextView Lucat;
    TextView Marcsit;
    TextView Margitt;
    TextView Nikit;
    TextView Orsit;
    TextView Pannat;
    TextView Petrat;
    TextView Piroskat;
    TextView Renit;
    TextView Rozit;
    TextView Saroltat;
    TextView Teklat;
    TextView Timit;
    TextView Vandat;
    TextView Violat;
    TextView Vivient;
    TextView Zitat;

    /**
     * One picture per collectible, 42 in all; their image alpha is what marks an entry as caught
     * (255) or not (30).
     */
    ImageView Adrienn;
    ImageView Andi;
    ImageView Anna;
    ImageView Bianka;
    ImageView Brigi;
    ImageView Csenge ;
    ImageView Csilla ;
    ImageView Dalma ;
    ImageView Dorina ;
    ImageView Emese;
    ImageView Eszter;
    ImageView Etelka;
    ImageView Fanni ;
    ImageView Hajni ;
    ImageView Hanna ;
    ImageView Ibolya ;
    ImageView Kata ;
    ImageView Katinka;
    ImageView Kinga ;
    ImageView Kitti ;
    ImageView Lia ;
    ImageView Lili;
    ImageView Lilla;
    ImageView Liza ;
    ImageView Lotti;
    ImageView Luca;
    ImageView Marcsi;
    ImageView Margit;
    ImageView Niki;
    ImageView Orsi;
    ImageView Panna ;
    ImageView Petra ;
    ImageView Piroska ;
    ImageView Reni;
    ImageView Rozi ;
    ImageView Sarolta ;
    ImageView Tekla;
    ImageView Timi ;
    ImageView Vanda;
    ImageView Viola ;
    ImageView Vivien;
    ImageView Zita ;

    /**
     * Runs the query on every start, not only on creation, so coming back to this screen refetches
     * the list and installs a new adapter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        queryCatched();
    }

    /**
     * Finds the 84 views, restores each caught flag from local storage, prepares the progress
     * dialog and requests the banner ad. All of this must finish before onStart, because
     * queryCatched uses pd.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monsters_catched);
        // Locks this screen to portrait orientation.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Get ActionBar and set title and back button, and change its color
        ActionBar ab = getSupportActionBar();
        // Enables the up arrow; its press arrives in onOptionsItemSelected as android.R.id.home
        // and finishes the activity.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));
        ab.setTitle(R.string.garage_title);

        // Custom font for the labels
        Typeface helsinki = Typeface.createFromAsset(getAssets(),  "helsinki.ttf");

        // Each line finds one label and applies the font. findViewById returns null for an id that
        // is not in monsters_catched, and the chained setTypeface would then throw a
        // NullPointerException.
        Adriennt = (TextView) findViewById(R.id.textViewAdrienn); Adriennt.setTypeface(helsinki);
        Andit = (TextView) findViewById(R.id.textViewAndi); Andit.setTypeface(helsinki);
        Annat = (TextView) findViewById(R.id.textViewAnna); Annat.setTypeface(helsinki);
        Biankat = (TextView) findViewById(R.id.textViewBianka); Biankat.setTypeface(helsinki);
        Brigit = (TextView) findViewById(R.id.textViewBrigi); Brigit.setTypeface(helsinki);
        Csenget = (TextView) findViewById(R.id.textViewCsenge) ; Csenget.setTypeface(helsinki);
        Csillat = (TextView) findViewById(R.id.textViewCsilla) ; Csillat.setTypeface(helsinki);
        Dalmat = (TextView) findViewById(R.id.textViewDalma) ; Dalmat.setTypeface(helsinki);
        Dorinat = (TextView) findViewById(R.id.textViewDorina) ; Dorinat.setTypeface(helsinki);
        Emeset = (TextView) findViewById(R.id.textViewEmese) ; Emeset.setTypeface(helsinki);
        Esztert = (TextView) findViewById(R.id.textViewEszter) ; Esztert.setTypeface(helsinki);
        Etelkat = (TextView) findViewById(R.id.textViewEtelka) ; Etelkat.setTypeface(helsinki);
        Fannit = (TextView) findViewById(R.id.textViewFanni) ; Fannit.setTypeface(helsinki);
        Hajnit = (TextView) findViewById(R.id.textViewHajni) ; Hajnit.setTypeface(helsinki);
        Hannat = (TextView) findViewById(R.id.textViewHanna) ; Hannat.setTypeface(helsinki);
        Ibolyat = (TextView) findViewById(R.id.textViewIbolya) ; Ibolyat.setTypeface(helsinki);
        Katat = (TextView) findViewById(R.id.textViewKata) ; Katat.setTypeface(helsinki);
        Katinkat = (TextView) findViewById(R.id.textViewKatinka) ; Katinkat.setTypeface(helsinki);
        Kingat = (TextView) findViewById(R.id.textViewKinga) ; Kingat.setTypeface(helsinki);
        Kittit = (TextView) findViewById(R.id.textViewKitti) ; Kittit.setTypeface(helsinki);
        Liat = (TextView) findViewById(R.id.textViewLia) ; Liat.setTypeface(helsinki);
        Lilit = (TextView) findViewById(R.id.textViewLili) ; Lilit.setTypeface(helsinki);
        Lillat = (TextView) findViewById(R.id.textViewLilla) ; Lillat.setTypeface(helsinki);
        Lizat = (TextView) findViewById(R.id.textViewLiza) ; Lizat.setTypeface(helsinki);
        Lottit = (TextView) findViewById(R.id.textViewLotti) ; Lottit.setTypeface(helsinki);
        Lucat = (TextView) findViewById(R.id.textViewLuca) ; Lucat.setTypeface(helsinki);
        Marcsit = (TextView) findViewById(R.id.textViewMarcsi) ; Marcsit.setTypeface(helsinki);
        Margitt = (TextView) findViewById(R.id.textViewMargit) ; Margitt.setTypeface(helsinki);
        Nikit = (TextView) findViewById(R.id.textViewNiki) ; Nikit.setTypeface(helsinki);
        Orsit = (TextView) findViewById(R.id.textViewOrsi) ; Orsit.setTypeface(helsinki);
        Pannat = (TextView) findViewById(R.id.textViewPanna) ; Pannat.setTypeface(helsinki);
        Petrat = (TextView) findViewById(R.id.textViewPetra) ; Petrat.setTypeface(helsinki);
        Piroskat = (TextView) findViewById(R.id.textViewPiroska) ; Piroskat.setTypeface(helsinki);
        Renit = (TextView) findViewById(R.id.textViewReni) ; Renit.setTypeface(helsinki);
        Rozit = (TextView) findViewById(R.id.textViewRozi) ; Rozit.setTypeface(helsinki);
        Saroltat = (TextView) findViewById(R.id.textViewSarolta) ; Saroltat.setTypeface(helsinki);
        Teklat = (TextView) findViewById(R.id.textViewTekla) ; Teklat.setTypeface(helsinki);
        Timit = (TextView) findViewById(R.id.textViewTimi) ; Timit.setTypeface(helsinki);
        Vandat = (TextView) findViewById(R.id.textViewVanda) ; Vandat.setTypeface(helsinki);
        Violat = (TextView) findViewById(R.id.textViewViola) ; Violat.setTypeface(helsinki);
        Vivient = (TextView) findViewById(R.id.textViewVivien) ; Vivient.setTypeface(helsinki);
        Zitat = (TextView) findViewById(R.id.textViewZita) ; Zitat.setTypeface(helsinki);

        // Picture views found by ids that run parallel to the label ids; only their alpha is
        // changed later.
        Adrienn = (ImageView) findViewById(R.id.imageViewAdrienn);
        Andi = (ImageView) findViewById(R.id.imageViewAndi);
        Anna = (ImageView) findViewById(R.id.imageViewAnna);
        Bianka = (ImageView) findViewById(R.id.imageViewBianka);
        Brigi = (ImageView) findViewById(R.id.imageViewBrigi);
        Csenge = (ImageView) findViewById(R.id.imageViewCsenge) ;
        Csilla = (ImageView) findViewById(R.id.imageViewCsilla) ;
        Dalma = (ImageView) findViewById(R.id.imageViewDalma) ;
        Dorina = (ImageView) findViewById(R.id.imageViewDorina) ;
        Emese = (ImageView) findViewById(R.id.imageViewEmese) ;
        Eszter = (ImageView) findViewById(R.id.imageViewEszter) ;
        Etelka = (ImageView) findViewById(R.id.imageViewEtelka) ;
        Fanni = (ImageView) findViewById(R.id.imageViewFanni) ;
        Hajni = (ImageView) findViewById(R.id.imageViewHajni) ;
        Hanna = (ImageView) findViewById(R.id.imageViewHanna) ;
        Ibolya = (ImageView) findViewById(R.id.imageViewIbolya) ;
        Kata = (ImageView) findViewById(R.id.imageViewKata) ;
        Katinka = (ImageView) findViewById(R.id.imageViewKatinka) ;
        Kinga = (ImageView) findViewById(R.id.imageViewKinga) ;
        Kitti = (ImageView) findViewById(R.id.imageViewKitti) ;
        Lia = (ImageView) findViewById(R.id.imageViewLia) ;
        Lili = (ImageView) findViewById(R.id.imageViewLili) ;
        Lilla = (ImageView) findViewById(R.id.imageViewLilla) ;
        Liza = (ImageView) findViewById(R.id.imageViewLiza) ;
        Lotti = (ImageView) findViewById(R.id.imageViewLotti) ;
        Luca = (ImageView) findViewById(R.id.imageViewLuca) ;
        Marcsi = (ImageView) findViewById(R.id.imageViewMarcsi) ;
        Margit = (ImageView) findViewById(R.id.imageViewMargit) ;
        Niki = (ImageView) findViewById(R.id.imageViewNiki) ;
        Orsi = (ImageView) findViewById(R.id.imageViewOrsi) ;
        Panna = (ImageView) findViewById(R.id.imageViewPanna) ;
        Petra = (ImageView) findViewById(R.id.imageViewPetra) ;
        Piroska = (ImageView) findViewById(R.id.imageViewPiroska) ;
        Reni = (ImageView) findViewById(R.id.imageViewReni) ;
        Rozi = (ImageView) findViewById(R.id.imageViewRozi) ;
        Sarolta = (ImageView) findViewById(R.id.imageViewSarolta) ;
        Tekla = (ImageView) findViewById(R.id.imageViewTekla) ;
        Timi = (ImageView) findViewById(R.id.imageViewTimi) ;
        Vanda = (ImageView) findViewById(R.id.imageViewVanda) ;
        Viola = (ImageView) findViewById(R.id.imageViewViola) ;
        Vivien = (ImageView) findViewById(R.id.imageViewVivien) ;
        Zita = (ImageView) findViewById(R.id.imageViewZita) ;

        // Starts every picture at alpha 30 out of 255, a faint look; the block below raises the
        // caught ones to 255, fully opaque. The order matters, because doing this after the flag
        // checks would dim every picture again.
        Adrienn.setImageAlpha(30); Andi.setImageAlpha(30); Anna.setImageAlpha(30); Bianka.setImageAlpha(30); Brigi.setImageAlpha(30);
        Csenge .setImageAlpha(30); Csilla .setImageAlpha(30); Dalma .setImageAlpha(30); Dorina .setImageAlpha(30); Emese.setImageAlpha(30);
        Eszter.setImageAlpha(30); Etelka.setImageAlpha(30); Fanni .setImageAlpha(30); Hajni .setImageAlpha(30); Hanna .setImageAlpha(30);
        Ibolya .setImageAlpha(30); Kata .setImageAlpha(30); Katinka.setImageAlpha(30); Kinga .setImageAlpha(30); Kitti .setImageAlpha(30);
        Lia .setImageAlpha(30); Lili.setImageAlpha(30); Lilla.setImageAlpha(30); Liza .setImageAlpha(30); Lotti.setImageAlpha(30);
        Luca.setImageAlpha(30); Marcsi.setImageAlpha(30); Margit.setImageAlpha(30); Niki.setImageAlpha(30); Orsi.setImageAlpha(30);
        Panna .setImageAlpha(30); Petra .setImageAlpha(30); Piroska .setImageAlpha(30); Reni.setImageAlpha(30); Rozi .setImageAlpha(30);
        Sarolta .setImageAlpha(30); Tekla.setImageAlpha(30); Timi .setImageAlpha(30); Vanda.setImageAlpha(30); Viola .setImageAlpha(30);
        Vivien.setImageAlpha(30); Zita .setImageAlpha(30);

        // Each entry has its own preferences file, and the flag inside it uses the same string as
        // the file name for its key. Anything that records a catch must therefore write to the
        // matching file with the matching key, or this screen will not see it.
        SharedPreferences pref = getSharedPreferences("Adrienn", Context.MODE_PRIVATE);
        SharedPreferences pref1 = getSharedPreferences("Andi", Context.MODE_PRIVATE);
        SharedPreferences pref2 = getSharedPreferences("Anna", Context.MODE_PRIVATE);
        SharedPreferences pref3 = getSharedPreferences("Bianka", Context.MODE_PRIVATE);
        SharedPreferences pref4 = getSharedPreferences("Brigi", Context.MODE_PRIVATE);
        SharedPreferences pref5 = getSharedPreferences("Csenge", Context.MODE_PRIVATE);
        SharedPreferences pref6 = getSharedPreferences("Csilla", Context.MODE_PRIVATE);
        SharedPreferences pref7 = getSharedPreferences("Dalma", Context.MODE_PRIVATE);
        SharedPreferences pref8 = getSharedPreferences("Dorina", Context.MODE_PRIVATE);
        SharedPreferences pref9 = getSharedPreferences("Emese", Context.MODE_PRIVATE);
        SharedPreferences pref10 = getSharedPreferences("Eszter", Context.MODE_PRIVATE);
        SharedPreferences pref11 = getSharedPreferences("Etelka", Context.MODE_PRIVATE);
        SharedPreferences pref12 = getSharedPreferences("Fanni", Context.MODE_PRIVATE);
        SharedPreferences pref13 = getSharedPreferences("Hajni", Context.MODE_PRIVATE);
        SharedPreferences pref14 = getSharedPreferences("Hanna", Context.MODE_PRIVATE);
        SharedPreferences pref15 = getSharedPreferences("Ibolya", Context.MODE_PRIVATE);
        SharedPreferences pref16 = getSharedPreferences("Kata", Context.MODE_PRIVATE);
        SharedPreferences pref17 = getSharedPreferences("Katinka", Context.MODE_PRIVATE);
        SharedPreferences pref18 = getSharedPreferences("Kinga", Context.MODE_PRIVATE);
        SharedPreferences pref19 = getSharedPreferences("Kitti", Context.MODE_PRIVATE);
        SharedPreferences pref20 = getSharedPreferences("Lia", Context.MODE_PRIVATE);
        SharedPreferences pref21 = getSharedPreferences("Lili", Context.MODE_PRIVATE);
        SharedPreferences pref22 = getSharedPreferences("Lilla", Context.MODE_PRIVATE);
        SharedPreferences pref23 = getSharedPreferences("Liza", Context.MODE_PRIVATE);
        SharedPreferences pref24 = getSharedPreferences("Lotti", Context.MODE_PRIVATE);
        SharedPreferences pref25 = getSharedPreferences("Luca", Context.MODE_PRIVATE);
        SharedPreferences pref26 = getSharedPreferences("Marcsi", Context.MODE_PRIVATE);
        SharedPreferences pref27 = getSharedPreferences("Margit", Context.MODE_PRIVATE);
        SharedPreferences pref28 = getSharedPreferences("Niki", Context.MODE_PRIVATE);
        SharedPreferences pref29 = getSharedPreferences("Orsi", Context.MODE_PRIVATE);
        SharedPreferences pref30 = getSharedPreferences("Panna", Context.MODE_PRIVATE);
        SharedPreferences pref31 = getSharedPreferences("Petra", Context.MODE_PRIVATE);
        SharedPreferences pref32 = getSharedPreferences("Piroska", Context.MODE_PRIVATE);
        SharedPreferences pref33 = getSharedPreferences("Reni", Context.MODE_PRIVATE);
        SharedPreferences pref34 = getSharedPreferences("Rozi", Context.MODE_PRIVATE);
        SharedPreferences pref35 = getSharedPreferences("Sarolta", Context.MODE_PRIVATE);
        SharedPreferences pref36 = getSharedPreferences("Tekla", Context.MODE_PRIVATE);
        SharedPreferences pref37 = getSharedPreferences("Timi", Context.MODE_PRIVATE);
        SharedPreferences pref38 = getSharedPreferences("Vanda", Context.MODE_PRIVATE);
        SharedPreferences pref39 = getSharedPreferences("Viola", Context.MODE_PRIVATE);
        SharedPreferences pref40 = getSharedPreferences("Vivien", Context.MODE_PRIVATE);
        SharedPreferences pref41 = getSharedPreferences("Zita", Context.MODE_PRIVATE);

        // getInt returns 0 when the key is missing, so an entry never recorded stays dim. Only the
        // exact value 1 counts as caught: a stored 1 raises alpha from 30 to 255, while 0, 2 or
        // any other number leaves the picture at 30.
        int i = pref.getInt("Adrienn", 0); if(i==1) Adrienn.setImageAlpha(255);
        int i1 = pref1.getInt("Andi", 0); if(i1==1) Andi.setImageAlpha(255);
        int i2 = pref2.getInt("Anna", 0); if(i2==1) Anna.setImageAlpha(255);
        int i3 = pref3.getInt("Bianka", 0); if(i3==1) Bianka.setImageAlpha(255);
        int i4 = pref4.getInt("Brigi", 0); if(i4==1) Brigi.setImageAlpha(255);
        int i5 = pref5.getInt("Csenge", 0); if(i5==1) Csenge.setImageAlpha(255);
        int i6 = pref6.getInt("Csilla", 0); if(i6==1) Csilla.setImageAlpha(255);
        int i7 = pref7.getInt("Dalma", 0); if(i7==1) Dalma.setImageAlpha(255);
        int i8 = pref8.getInt("Dorina", 0); if(i8==1) Dorina.setImageAlpha(255);
        int i9 = pref9.getInt("Emese", 0); if(i9==1) Emese.setImageAlpha(255);
        int i10 = pref10.getInt("Eszter", 0); if(i10==1) Eszter.setImageAlpha(255);
        int i11 = pref11.getInt("Etelka", 0); if(i11==1) Etelka.setImageAlpha(255);
        int i12 = pref12.getInt("Fanni", 0); if(i12==1) Fanni.setImageAlpha(255);
        int i13 = pref13.getInt("Hajni", 0); if(i13==1) Hajni.setImageAlpha(255);
        int i14 = pref14.getInt("Hanna", 0); if(i14==1) Hanna.setImageAlpha(255);
        int i15 = pref15.getInt("Ibolya", 0); if(i15==1) Ibolya.setImageAlpha(255);
        int i16 = pref16.getInt("Kata", 0); if(i16==1) Kata.setImageAlpha(255);
        int i17 = pref17.getInt("Katinka", 0); if(i17==1) Katinka.setImageAlpha(255);
        int i18 = pref18.getInt("Kinga", 0); if(i18==1) Kinga.setImageAlpha(255);
        int i19 = pref19.getInt("Kitti", 0); if(i19==1) Kitti.setImageAlpha(255);
        int i20 = pref20.getInt("Lia", 0); if(i20==1) Lia.setImageAlpha(255);
        int i21 = pref21.getInt("Lili", 0); if(i21==1) Lili.setImageAlpha(255);
        int i22 = pref22.getInt("Lilla", 0); if(i22==1) Lilla.setImageAlpha(255);
        int i23 = pref23.getInt("Liza", 0); if(i23==1) Liza.setImageAlpha(255);
        int i24 = pref24.getInt("Lotti", 0); if(i24==1) Lotti.setImageAlpha(255);
        int i25 = pref25.getInt("Luca", 0); if(i25==1) Luca.setImageAlpha(255);
        int i26 = pref26.getInt("Marcsi", 0); if(i26==1) Marcsi.setImageAlpha(255);
        int i27 = pref27.getInt("Margit", 0); if(i27==1) Margit.setImageAlpha(255);
        int i28 = pref28.getInt("Niki", 0); if(i28==1) Niki.setImageAlpha(255);
        int i29 = pref29.getInt("Orsi", 0); if(i29==1) Orsi.setImageAlpha(255);
        int i30 = pref30.getInt("Panna", 0); if(i30==1) Panna.setImageAlpha(255);
        int i31 = pref31.getInt("Petra", 0); if(i31==1) Petra.setImageAlpha(255);
        int i32 = pref32.getInt("Piroska", 0); if(i32==1) Piroska.setImageAlpha(255);
        int i33 = pref33.getInt("Reni", 0); if(i33==1) Reni.setImageAlpha(255);
        int i34 = pref34.getInt("Rozi", 0); if(i34==1) Rozi.setImageAlpha(255);
        int i35 = pref35.getInt("Sarolta", 0); if(i35==1) Sarolta.setImageAlpha(255);
        int i36 = pref36.getInt("Tekla", 0); if(i36==1) Tekla.setImageAlpha(255);
        int i37 = pref37.getInt("Timi", 0); if(i37==1) Timi.setImageAlpha(255);
        int i38 = pref38.getInt("Vanda", 0); if(i38==1) Vanda.setImageAlpha(255);
        int i39 = pref39.getInt("Viola", 0); if(i39==1) Viola.setImageAlpha(255);
        int i40 = pref40.getInt("Vivien", 0); if(i40==1) Vivien.setImageAlpha(255);
        int i41 = pref41.getInt("Zita", 0); if(i41==1) Zita.setImageAlpha(255);

        // Initialize ProgressDialog
        pd = new ProgressDialog(this,
                R.style.AppCompatAlertDialogStyle);
        // Created once and reused for every query; queryCatched sets the loading message each time
        // it shows the dialog.
        pd.setIndeterminate(false);

        //AdMob - Banner
        AdView adView = (AdView) this.findViewById(R.id.admobBanner);
        // A default request with no extra options; loadAd works asynchronously, so onCreate does
        // not wait for the banner to appear.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Shows the progress dialog, then fetches the current user's catch records, newest first. The
     * callback runs on the main thread, where it can touch views. On success it stores the list in
     * cArray and installs a fresh adapter; on failure it shows the error text as a long toast.
     * Both branches dismiss the dialog.
     */
    void queryCatched() {
        pd.setMessage(getString(R.string.loading));
        pd.show();

        // Call the Parse query
        ParseQuery<ParseObject> catchedQuery = ParseQuery.getQuery(Configs.CATCHED_CLASS_NAME);
        // Matches only records whose user pointer field equals the signed-in ParseUser, so other
        // players' catches are left out.
        catchedQuery.whereEqualTo(Configs.CATCHED_USER_POINTER, ParseUser.getCurrentUser());
        // Newest first, so position 0 in cArray and at the top of the list is the latest catch.
        catchedQuery.orderByDescending(Configs.CATCHED_CREATED_AT);
        // findInBackground returns at once, and the dialog stays on screen until done is called.
        catchedQuery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> cList, ParseException e) {
                if (e == null) {
                    // An empty result also arrives here with e null, as a list of size 0. The
                    // share item then shows the nothing-caught dialog instead of sharing.
                    cArray = cList;
                    ListView catchedList = (ListView) findViewById(R.id.catchedListView);
                    // A new adapter on every successful query replaces the previous one, so after
                    // each onStart the list shows the latest fetch.
                    catchedList.setAdapter(new ListAdapter(MonstersCatched.this, cArray));
                    pd.dismiss();
                } else {
                    // Shows the server or network error message. cArray is not touched here, so
                    // any list loaded earlier stays in place.
                    Toast.makeText(getApplicationContext(),
                            e.getMessage().toString(), Toast.LENGTH_LONG).show();
                    pd.dismiss();
                }
            }
        });
    }

    /**
     * Builds a plain-text share message from two counters on the current ParseUser and opens the
     * system chooser. A counter that is not set counts as 0. It is called only from the share menu
     * item, once cArray holds at least one record.
     */
    void shareStats() {
        pd.dismiss();
        ParseUser u = ParseUser.getCurrentUser();
        // Set up a customized share Intent
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // getNumber is called twice, once for the null check and once for the value cast to
        // Integer. A field that is absent gives 0, so a player with no caught counter saved shares
        // 0.
        int cCaught = u.getNumber(Configs.USER_MONSTERS_CATCHED) != null ? (Integer) u.getNumber(Configs.USER_MONSTERS_CATCHED) : 0;
        int cPoints = u.getNumber(Configs.USER_POINTS) != null ? (Integer) u.getNumber(Configs.USER_POINTS) : 0;
        // String.format fills the first %s with cCaught and the second with cPoints, and a fixed
        // link is appended after formatting. For example, 5 caught and 120 points put 5 and then
        // 120 into the sentence.
        shareIntent.putExtra(Intent.EXTRA_TEXT,
                String.format(("%s járművet loptam el és %s pontot gyűjtöttem az arGO játékban! Töltsd le Te is!"),
                        cCaught, cPoints) + " https://play.google.com/store/apps/details?id=hu.argo");
        shareIntent.setType("text/plain");
        // createChooser asks the user to pick the target app each time, titled with the send_to
        // string.
        startActivity(Intent.createChooser(shareIntent, getResources()
                .getText(R.string.send_to)));
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 into an in-memory stream. It then inserts the
     * bitmap into the device's image store under the title MyMeme and parses the returned path
     * string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "MyMeme", null);
        return Uri.parse(path);
    }

    //Catched List adapter
    class ListAdapter extends BaseAdapter {

        /**
         * Used only to get the layout inflater service in getView.
         */
        private Context context;

        /**
         * getCount, getItem and getView read the activity's cArray field. The query callback
         * assigns that field before it constructs the adapter.
         */
        public ListAdapter(Context context, List<ParseObject> cArray) {
            this.context = context;
        }

        /**
         * Reuses a recycled row when one is given, otherwise inflates topten_cell. It then sets
         * the record's name and a city label for the given position. The geocoder call is made
         * while the row is being bound.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View cell = convertView;
            // convertView is null for the first rows drawn; later rows reuse views that scrolled
            // off screen. That is why every label is set again below, including clearing the
            // location text.
            if (cell == null) {
                LayoutInflater inflater = (LayoutInflater) this.context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent means the cell root's layout parameters are not
                // resolved against the ListView.
                cell = inflater.inflate(R.layout.topten_cell, null);
            }

            // Takes the record for this row; position runs from 0 to getCount() - 1.
            catchedObj = cArray.get(position);

            // Monster name
            TextView nameTxt = (TextView) cell
                    .findViewById(R.id.fullnameTxt);
            // The record's name string, shown as the row title; the drawable lookup further down
            // uses it in lowercase.
            String myMonster = catchedObj.getString(Configs.CATCHED_MONSTER_NAME);
            nameTxt.setText(myMonster);

            // Location
            TextView locationTxt = (TextView) cell
                    .findViewById(R.id.statsTxt);
            ParseGeoPoint g = catchedObj.getParseGeoPoint(Configs.CATCHED_MONSTER_LOCATION);
            // Cleared first so a recycled row never shows the previous row's city when geocoding
            // throws or finds nothing.
            locationTxt.setText("");
            try {
                Geocoder geocoder;

                // Uses the device's default locale, so place names come back in the user's
                // language where the geocoder supports it.
                geocoder = new Geocoder(MonstersCatched.this, Locale.getDefault());
                // Latitude and longitude in degrees, taken from the point stored on the record.
                double latitude = g.getLatitude();
                double longitude = g.getLongitude();

                // Asks for at most one address, which is why only index 0 is read below; a place
                // without an address comes back as an empty list.
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
                // Needs both a geocoder service on the device and at least one result. In that
                // case the label shows the stolen_from text followed by the locality; otherwise a
                // short error toast appears.
                if (Geocoder.isPresent() && !addresses.isEmpty()) {
                    // Index 0 is the only address, since at most one was requested.
                    Address returnAddress = addresses.get(0);

                    String address = returnAddress.getAddressLine(0);
                    String city = returnAddress.getLocality();
                    String state = returnAddress.getAdminArea();
                    String country = returnAddress.getCountryName();
                    String zipcode = returnAddress.getPostalCode();

                    // The prefix and the locality are joined directly, so any space between them
                    // has to be part of the stolen_from resource.
                    locationTxt.setText(getString(R.string.stolen_from) + city);
                }
                else {
                    // Raised for each row bound without an address, so scrolling over several such
                    // rows can show it again and again.
                    Toast.makeText(getApplicationContext(),
                            R.string.error, Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // When the geocoder throws an IOException, the stack trace is printed and the
                // location label stays empty.
                e.printStackTrace();}

            //now assigning resource into resource id
            int finalResource = getResources().getIdentifier(myMonster.toLowerCase(), "drawable", getPackageName());

            // Returns the row with its name and location label set.
            return cell;
        }

        @Override
        public int getCount() {
            // Reads cArray at call time. The adapter is only created after the callback has
            // assigned the list, so the field is set whenever this runs.
            return cArray.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the record at the given position in cArray.
            return cArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so after a refetch the same id can refer to a
            // different record.
            return position;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates monsters_catched_menu, which holds the share item handled below.
        getMenuInflater().inflate(R.menu.monsters_catched_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The first switch handles the share item and returns true in every branch, so it never
        // falls through to the second switch. For example, with three records in cArray, tapping
        // share calls shareStats.
        switch (item.getItemId()) {
            case R.id.shareButt:
                // Nothing to share until the list has loaded
                if(cArray == null) return true;
                // An empty result means the player has nothing caught yet, so a dialog with the
                // user_is_clean message is shown instead of sharing.
                if(cArray.size()==0)
                {
                    // The OK button has no listener, so tapping it only closes the dialog.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MonstersCatched.this);
                    builder.setMessage(R.string.user_is_clean)
                            .setTitle(R.string.app_name)
                            .setPositiveButton(R.string.okay, null)
                            .setIcon(R.drawable.logo);
                    builder.create().show();
                }
                else
                    shareStats();
                return true;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this activity and returns to the screen that started it.
                finish();
                return true;
            default:
                // Any other item goes to the default handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
