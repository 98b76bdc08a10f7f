/*
 * Builds the app's About screen and acts on its buttons. onCreate fills in the description with
 * the installed versionName, the current year, an underlined web link, a map at one fixed point,
 * and a long-press on the Pro label that exports the database. onClick sends each button id to one
 * helper, and each helper builds an Intent for a mail chooser, a messaging app or a URL held in a
 * string resource. changeIndcators needs mMapView created first and sets googleMap, which
 * createMark then uses. Database export and log file deletion both need storage permission.
 */
package info.galdavia.myandroidpos.androidposlitegranelv1.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import info.galdavia.myandroidpos.androidposlitegranelv1.R;
import info.galdavia.myandroidpos.androidposlitegranelv1.utils.Utils;

import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles clicks for the web link, the launcher icon and the button ids listed in onClick, so it
 * is passed to setOnClickListener as this.
 */
public class About extends AppCompatActivity implements View.OnClickListener {
    TextView textView,tvSubtitle,tvPowerededBy, tvLinkWeb,tvAndroidPosPro;
    /**
     * Log tag passed to Log.v by the two permission checks.
     */
    static String TAG ;
    ScrollView sv ;
    NiftyDialogBuilder mDesignAnimatedDialog;
    /**
     * Set from versionName in onCreate and reused in both feedback mail subjects; it stays null if
     * the package lookup fails.
     */
    String version;
    /**
     * Read from versionCode in onCreate.
     */
    int verCode;
    ImageView ivIcLauncher;

    SharedPreferences sharedpreferences;
    /**
     * Order matters here: the MapView must get onCreate before changeIndcators at the end calls
     * getMap on it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        textView = (TextView) findViewById(R.id.tv_link_web);

        mMapView = (MapView)findViewById(R.id.mapView);
        // The MapView is given the saved state and resumed at once, so the map can be drawn before
        // the markers and camera are set below.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.mapView);

        textView.setClickable(true);
        textView.setOnClickListener(this);
        tvPowerededBy = (TextView) findViewById(R.id.tv_powereded_by) ;
        tvSubtitle = (TextView) findViewById(R.id.tv_subtitle) ;
        tvAndroidPosPro = (TextView) findViewById(R.id.tv_android_pos_pro) ;

        ivIcLauncher = (ImageView) findViewById(R.id.iv_ic_launcher) ;
        ivIcLauncher.setOnClickListener(this);

        PackageInfo pInfo = null;
        try {
            // Looks up this app's own package with no extra flags, only to read its version
            // fields.
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            verCode = pInfo.versionCode;
            // The subtitle becomes the description, then a second line with "v " and the
            // versionName. If the lookup throws, the layout's own subtitle text stays.
            tvSubtitle.setText( this.getResources().getString(R.string.label_app_description) + "\nv "+ version );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        SpannableString content = new SpannableString(getResources().getString(R.string.url_playstore_spgtechnologies_real));
        // The underline covers the whole text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        // Makes any web URL in the text tappable, so a tap on the link opens it through the system
        // rather than through onClick.
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        sv = (ScrollView) findViewById(R.id.scrollViewAboutUs);
        // Scrolls the about page to its bottom edge when it opens.
        sv.scrollTo(0, sv.getBottom());
        sv.post(new Runnable() {
            @Override
            public void run() {
            }
        });
        changeIndcators();

        // Long-pressing the Pro label exports the database only when storage permission is already
        // held. The first press without permission only asks for it, so the user has to long-press
        // again.
        tvAndroidPosPro.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(isStoragePermissionGranted()) {
                    Utils.exportDB(getApplicationContext(),getResources().getString(R.string.provider_authority),"androidPOS",".db",false,true);
                }
                // Returning false leaves the long-click unconsumed, so the view's normal
                // long-click handling still runs.
                return false;
            }
        });
        // The current year is passed as the format argument of label_powered, so the notice
        // follows the device clock.
        tvPowerededBy.setText( getResources().getString(R.string.label_powered,"" + Calendar.getInstance().get(Calendar.YEAR )));
    }

    /**
     * Below API 22 the mail chooser opens with no network check and uses one address and subject.
     * From API 22 on, it opens only when isDeviceConnected is true and uses another address and
     * subject. Otherwise a toast explains that there is no network.
     */
    private void sendFeedback() {
        if (Build.VERSION.SDK_INT < 22 ) {
            Intent email = new Intent();
            email.setAction(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.label_feedback) + " " + getResources().getString(R.string.app_name) + " " + version + " App");
            email.setType("plain/text");
            // createChooser makes the user pick a mail app each time, titled with lbl_feedback.
            startActivity(Intent.createChooser(email, getResources().getString(R.string.lbl_feedback)));

        } else if( isDeviceConnected() ) {
            Intent email = new Intent();
            email.setAction(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "Send app " + getResources().getString(R.string.app_name) + " " + version + " feedback");
            email.setType("plain/text");
            startActivity(Intent.createChooser(email, getResources().getString(R.string.lbl_feedback)));
        }else{
            Toast.makeText(getApplicationContext(),getResources().getString(R.string.lbl_feedback_not_network),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the mobile network or the wifi network reports CONNECTED. Other network
     * types are not checked, so they count as offline here.
     */
    private boolean isDeviceConnected() {
        ConnectivityManager conMgr = (ConnectivityManager) getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Devices without a mobile or wifi radio return null for that network type
        NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Each result is tested for null before getState is read, so a device without that radio
        // falls through to the other test.
        if ((mobileInfo != null && mobileInfo.getState() == android.net.NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == android.net.NetworkInfo.State.CONNECTED) ) {
                return true ;
        }
        return  false ;
    }
    /**
     * Opens a WhatsApp chat to phoneNumber through an smsto: URI, with lbl_hello as the first
     * text. If the package lookup throws, startActivity is skipped and a short toast appears
     * instead.
     */
    public void onClickWhatsApp(String phoneNumber) {
        PackageManager pm = getPackageManager();
        try {
            Uri mUri = Uri.parse("smsto:" + phoneNumber);
            Intent waIntent = new Intent(Intent.ACTION_SENDTO, mUri);
            String text = getResources().getString(R.string.lbl_hello);

            pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            //Check if package exists or not. If not then code
            //in catch block will be called
            waIntent.setPackage("com.whatsapp");

            waIntent.putExtra(Intent.EXTRA_TEXT, text);
            // The intent is pinned to the WhatsApp package, and the chooser is titled with
            // lbl_open_with.
            startActivity(Intent.createChooser(waIntent, getResources().getString(R.string.lbl_open_with)));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(About.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Does the same as onClickWhatsApp, but checks the package before building the URI and shows
     * the chooser with an empty title.
     */
    void openWhatsappContact(String number) {
        PackageManager packageManager = getPackageManager();
        try {
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
                Uri mUri = Uri.parse("smsto:" + number);
                Intent waIntent = new Intent(Intent.ACTION_SENDTO, mUri);
                waIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.lbl_hello));
                waIntent.setPackage("com.whatsapp");
                startActivity(Intent.createChooser(waIntent, ""));
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(About.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns true when appName is an installed package and false when getPackageInfo throws
     * NameNotFoundException.
     */
    public static boolean isAppAvailable(Context context, String appName) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(appName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens a telegram.me http link for username. The intent is pinned to the Telegram app when it
     * is installed; otherwise the link goes to whatever app handles http URLs.
     */
    public void openTelegramContact(String username) throws PackageManager.NameNotFoundException {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://telegram.me/" + username));
        if (isAppAvailable(getApplicationContext(),"org.telegram.messenger")) {
            myIntent.setPackage("org.telegram.messenger");
        }
        startActivity(myIntent);
    }

    /**
     * Opens the donation URL from the label_donate_paypal string in any app that can view it.
     */
    public void openDonate(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(getString(R.string.label_donate_paypal)));
        startActivity(intent);
    }

    /**
     * Opens the url_facebook string with ACTION_VIEW. The Twitter, LinkedIn and YouTube helpers
     * below follow the same pattern with their own string resources.
     */
    public void openFacebook(){
        String url = getResources().getString(R.string.url_facebook);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);
        startActivity(i);
    }

    public void openTwitter(){
        String url = getResources().getString(R.string.url_twitter);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);
        startActivity(i);
    }
    public void openLinkedIn(){
        String url = getResources().getString(R.string.url_linkedin_company);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);
        startActivity(i);
    }

    /**
     * Shows the popup_ic_launcher layout in an animated dialog titled with the app name. It runs
     * for 700 ms with an effect picked at random by getEffectstype.
     */
    public void showIconDialog(){
        // getInstance is given this activity, and the same field is reassigned on every
        // launcher-icon tap.
        mDesignAnimatedDialog = NiftyDialogBuilder.getInstance(About.this);
        mDesignAnimatedDialog
                .withTitle(getResources().getString(R.string.app_name))
                .withDuration(700)
                .withEffect(getEffectstype(true))
                .setCustomView(R.layout.popup_ic_launcher,About.this)
                .show();
    }

    /**
     * With boEffect false the result is always Slit. With true, a random index from 0 up to the
     * number of enum values picks an effect. For example, 3 gives Slidetop, while 0, 12 and any
     * index above 14 all give Slit.
     */
    public static Effectstype getEffectstype( boolean boEffect) {
        Effectstype effectstype = Effectstype.Slit;
        if( boEffect ) {
            Random random = new Random();
            switch( random.nextInt( Effectstype.values().length) ) {
                case 1 : effectstype = Effectstype.Fadein; break;
                case 2 : effectstype = Effectstype.Slideleft; break;
                case 3 : effectstype = Effectstype.Slidetop; break;
                case 4 : effectstype = Effectstype.SlideBottom; break;
                case 5 : effectstype = Effectstype.Slideright; break;
                case 6 : effectstype = Effectstype.Fall; break;
                case 7 : effectstype = Effectstype.Newspager; break;
                case 8 : effectstype = Effectstype.Fliph; break;
                case 9 : effectstype = Effectstype.Flipv; break;
                case 10 : effectstype = Effectstype.RotateBottom; break;
                case 11 : effectstype = Effectstype.RotateLeft; break;
                case 12 : effectstype = Effectstype.Slit; break;
                case 13 : effectstype = Effectstype.Shake; break;
                case 14 : effectstype = Effectstype.Sidefill; break;
                default : effectstype = Effectstype.Slit; break;
            }
        }
        return  effectstype;
    }
    @Override
    public void onClick(View view) {

        // Ids with no case here, such as the web link, do nothing when clicked.
        switch(view.getId()) {
            case R.id.ib_facebook:
                openFacebook();
                break;
            case R.id.ib_linkedin:
                openLinkedIn();
                break;
            case R.id.ib_feedback_whatsapp:
                onClickWhatsApp(getResources().getString(R.string.user_number));
                break;
            case R.id.ib_feedback_telegram:
                // openTelegramContact declares the checked exception, so both Telegram cases catch
                // it and only print the stack trace.
                try {
                    openTelegramContact(getResources().getString(R.string.user_profile));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ibFeedback:
                sendFeedback();
                break;
            case R.id.ib_learn_more:
                try {
                    openTelegramContact(getResources().getString(R.string.label_channel));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.ib_donate :
                openDonate();
                break;
            case R.id.ib_twitter :
                openTwitter();
                break;
            case R.id.ib_youtube :
                openYouTube();
                break;
            case R.id.iv_ic_launcher :
                showIconDialog();
                break;
        }
    }

    private GoogleMap mMap ;
    MapView mMapView;
    /**
     * Set by changeIndcators and read by createMark, so createMark only works after
     * changeIndcators has run.
     */
    private GoogleMap googleMap;
    /**
     * Adds a green marker titled "Android POS Lite" at one fixed coordinate and animates the
     * camera there at zoom 12. createMark then adds a rose marker titled "APL" at the same point.
     * A tap anywhere on the map opens that point in an external map app.
     */
    public void changeIndcators() {
        googleMap =  mMapView.getMap();
        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(18.684921, -100.187607)).title("Android POS Lite");
        marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        googleMap.addMarker(marker);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(18.684921, -100.187607)).zoom(12).build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        createMark(18.684921, -100.187607, "APL");
        mMapView.getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng point) {
                // Locale.ENGLISH keeps a decimal point in %f, which prints six decimals, giving
                // "geo:18.684921,-100.187607" on any device language.
                String uri = String.format(Locale.ENGLISH, "geo:%f,%f",18.684921, -100.187607);
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse(uri));
                startActivity(intent);
            }
        });
    }


    /**
     * Adds a rose marker at lat and lng; a null title becomes "Hello".
     */
    public void createMark(double lat, double lng, String title) {
        MarkerOptions options = new MarkerOptions().position(
                new LatLng(lat, lng)).title(title == null ? "Hello" : title);

        options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));

        googleMap.addMarker(options);
    }

    /**
     * From API 23 on, returns true only when fine location is already granted; otherwise it asks
     * for it with request code 1 and returns false. Below API 23, the grant made at install is
     * enough.
     */
    public boolean isAccessFineLocationPermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes itself whenever it stops, so coming back to the app does not
        // return to About; a new visit starts a fresh instance.
        this.finish();
        // The log file is deleted 7000 ms after stopping, on the Timer's own thread, and only when
        // storage permission is already held. The timer then ends its thread.
        final java.util.Timer timer = new java.util.Timer();
        timer.schedule(
                new java.util.TimerTask() {
                    @Override
                    public void run() {
                        if( checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
                            Utils.deleteLogFile(getApplicationContext());
                        }
                        timer.cancel();
                    }
                },
                7000
        );

    }

    @Override
    protected void onResume() {
        // The log file is deleted before the activity resumes, and again only when storage
        // permission is held. The permission is not asked for here, or a refusal would bring the
        // request back on every resume.
        if( checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ) {
            Utils.deleteLogFile(getApplicationContext());
        }
        // super.onResume runs only after the log file check, so the file is gone before the screen
        // resumes.
        super.onResume();
    }

    /**
     * Returns true at once when write storage is granted, or on API below 23. Otherwise it asks
     * for storage and camera together with request code 1, the same code the location check uses,
     * and returns false while the dialog is pending.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ( checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,getResources().getString(R.string.permission_granted));
                return true;
            } else {
                Log.v(TAG, getResources().getString(R.string.permission_denied));
                String[] permissions = { android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA };
                requestPermissions( permissions, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Nothing");
            return true;
        }
    }
    /**
     * Opens the label_youtube_sub URL with ACTION_VIEW, reached from the ib_youtube case in
     * onClick.
     */
    public void openYouTube()
    {
        String url = getResources().getString(R.string.label_youtube_sub);
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        i.setData(uri);
        startActivity(i);
    }
}
