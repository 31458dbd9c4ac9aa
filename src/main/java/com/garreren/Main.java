/*
 * Hosts the app's single screen: a navigation drawer and a content container whose fragment is
 * swapped whenever a drawer tag arrives. onCreate has to set the content view before it looks up
 * the drawer fragment; it then derives a device id, fills in default language settings and starts
 * a data sync. The sync's completion is forwarded to the history list only when that list is the
 * fragment being shown. Each tag maps to a web page keyed by the device id, to a route or history
 * fragment, or to a StaticoFragment that inflates one of five fixed layouts. The action bar title
 * is held in mTitle, which is set by each selection and by StaticoFragment.onAttach, and applied
 * in restoreActionBar when the options menu is built.
 */
package com.garreren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.zenvebex.FragmentHistory;
import com.zenvebex.FragmentRutas;
import com.zenvebex.GarrerenJson;
import com.zenvebex.ReadQR;
import com.zenvebex.datasource.ConfigDataSource;
import com.zenvebex.pojo.Config;
import com.zenvebex.utils.DeviceUuidFactory;

import java.util.Locale;

public class Main extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback,
        NavigationDrawerFragment.NavigationDrawerCallbacks,
        GarrerenJson.OnTaskCompleted2{


    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;
    /**
     * Added as a query parameter to the web-section URLs; it holds "no-data" if looking up the id
     * throws.
     */
    private String device_id;


    /**
     * These drawer tags are shared with LeftDrawerItemAdapter. onNavigationDrawerItemSelected
     * compares them with ==, so a tag matches only if it is this very String object, such as the
     * one the adapter stores on each row.
     */
    public static String TAG_NOTIFICACIONES = "notaficaciones";
    public static String TAG_SERVICIOS = "servicios";

    public static String TAG_PLANO = "plano";
    public static String TAG_GUIA_VISITA = "guiadevisitas";

    public static String TAG_BIBLIOTECA = "biblioteca";
    public static String TAG_MUSEO = "museo";

    public static String TAG_ENCUESTAS = "encuestas";
    public static String TAG_NOTICIAS = "noticias";
    public static String TAG_INVITACIONES = "invitaciones";
    public static String TAG_ESENCIALES = "esenciales";
    public static String TAG_PERMANENTES = "permanentes";



    private String mNombres[];

    /**
     * The application context rather than the activity; it is used for intents, toasts, the config
     * database and connectivity checks.
     */
    private Context context;

    /**
     * Used to store the last screen title. For use in {@link #restoreActionBar()}.
     */
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);

        Resources res = getResources();
        mNombres = res.getStringArray(R.array.locals_array);

        // Looked up by id in the layout that was just set, so setContentView must run first.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);

        context = getApplicationContext();

        //Request permission for camera
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            // On API 23 and later this asks for the camera permission if it is not yet granted;
            // the answer arrives in onRequestPermissionsResult with PermissionUtil.REQUEST_CAMERA.
            PermissionUtil.showCamera(context, this);
        }

        device_id = "";

        // DeviceUuidFactory keeps the id in a static field and in a prefs file, so later runs
        // reuse the same value. If any exception is thrown, device_id becomes "no-data" so the
        // URLs still get a value.
        try {
            DeviceUuidFactory id_dev = new DeviceUuidFactory(context);
            device_id = id_dev.getDeviceUuid().toString();
        } catch (Exception e){
            device_id = "no-data";
        }


        // Set up the drawer.
        mNavigationDrawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));

        ConfigDataSource db = new ConfigDataSource(context);

        Config config = db.getConfig();

        // Only a run on which either language is missing stores the system language code, e.g.
        // "es", as both the default and the last selected language; later runs keep the saved
        // values.
        if(config.getLangDefault() == null || config.getLangLastSelect() == null ) {
            String lang = Locale.getDefault().getLanguage();
            Log.i("Splash", "Lang: "+lang);
            config.setLangDefault(lang);
            config.setLangLastSelect(lang);
            db.updateInsertConfig(config);
        }

        // onTaskCompleted hands the finished sync on to the home list when it is showing.
        GarrerenJson alekito = new GarrerenJson(this, context);
        alekito.Sync();

    }

    @Override
    public void onNavigationDrawerItemSelected(String tag) {
        // update the main content by replacing fragments

        if(tag == TAG_NOTICIAS){
            // Web sections build their URL from a fixed section path, then device_id and
            // device=android. For example, device_id "abc" gives ...?device_id=abc&device=android.
            String url = "http://api.tagservice.example/v1/garreren/noticias/?device_id="+device_id+"&device=android";
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // replace removes whatever fragment is in the container, and the transaction is not
            // added to the back stack.
            ft.replace(R.id.container, FragmentWeb.newInstance(url)).commit();
            mTitle = "Noticias";

        }else if(tag == TAG_ENCUESTAS){
            String url = "http://api.tagservice.example/v1/garreren/encuestas/?device_id="+device_id+"&device=android";
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, FragmentWeb.newInstance(url)).commit();
            mTitle = "Encuestas";

        }else if(tag == TAG_ESENCIALES){
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new FragmentRutas())
                    .commit();
            mTitle = "Ruta Esenciales";

        }else if(tag == TAG_INVITACIONES){

            String url = "http://api.tagservice.example/v1/garreren/invitaciones/?device_id="+device_id+"&device=android";
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, FragmentWeb.newInstance(url)).commit();
            mTitle = "Invitaciones";

        }else if(tag == null || tag == TAG_PERMANENTES){
            // A null tag also lands here, so a selection with no tag shows the
            // permanent-exhibition history list.
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, new FragmentHistory())
                    .commit();
            mTitle = "Exposiciones Permanentes";

        }else if(tag != null) {
            // Any other non-null tag gets a static page. The title starts empty and is then set by
            // the matching tag, so an unlisted tag gets an empty title and StaticoFragment falls
            // back to fragment_my.
            mTitle = "";

            if(tag == TAG_MUSEO) mTitle = "Museo";
            if(tag == TAG_GUIA_VISITA) mTitle = "Guía de Visita";
            if(tag == TAG_PLANO) mTitle = "Plano";
            if(tag == TAG_BIBLIOTECA) mTitle = "Biblioteca";
            if(tag == TAG_SERVICIOS) mTitle = "Servicios";

            // The title is passed along so that StaticoFragment.onAttach can write it back through
            // onSectionAttached.
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, StaticoFragment.newInstance(tag, mTitle))
                    .commit();

        }
    }

    /**
     * Called from StaticoFragment.onAttach. It only stores the title, which reaches the action bar
     * the next time restoreActionBar runs.
     */
    public void onSectionAttached(String nombre) {
        mTitle = nombre;
    }

    /**
     * Restore the actionbar in the activity.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // Resets any list or tab navigation mode before mTitle is shown.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }

    /**
     * Sets the title at once without changing mTitle, so the next restoreActionBar call puts
     * mTitle back.
     */
    public void setTitleActionBar(CharSequence titulo){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(titulo);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean out = false;
        if (!mNavigationDrawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing. Otherwise, let the drawer
            // decide what to show in the action bar.
            getMenuInflater().inflate(R.menu.my, menu);
            // mTitle is applied each time the menu is rebuilt while the drawer is closed.
            restoreActionBar();
            out = true;
        }else{
            out = super.onCreateOptionsMenu(menu);
        }
        return out;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The camera item opens the QR reader with request code 0; every item, this one included,
        // is still passed on to super.
        if(id == R.id.camara){
            Intent readQR = new Intent(context, ReadQR.class);
            startActivityForResult(readQR, 0);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fragment showing the static layout of a section.
     */
    public static class StaticoFragment extends Fragment {
        /**
         * The fragment arguments holding the section tag and title.
         */
        private static final String ARG_SECTION_TAG = "section_tag";
        private static final String ARG_SECTION_TITLE = "section_title";

        /**
         * Returns a new instance of this fragment for the given section
         * tag and title.
         */
        public static StaticoFragment newInstance(String tag, String title) {
            StaticoFragment fragment = new StaticoFragment();
            Bundle args = new Bundle();
            args.putString(ARG_SECTION_TAG, tag);
            args.putString(ARG_SECTION_TITLE,title);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fragments are recreated through this no-argument constructor, so the section data
         * travels only in the arguments Bundle.
         */
        public StaticoFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // This relies on the arguments set by newInstance; a fragment built any other way has
            // no Bundle to read.
            String tag = getArguments().getString(ARG_SECTION_TAG);
            // fragment_my is the fallback layout. At most one of the five checks below replaces
            // it, because the tags are distinct.
            View rootView = inflater.inflate(R.layout.fragment_my, container, false);

            // The tag is compared by value: a fragment recreated from a parcel gets a new String.
            if(Main.TAG_SERVICIOS.equals(tag)){
                rootView = inflater.inflate(R.layout.servicios, container, false);
            }

            if(Main.TAG_PLANO.equals(tag)){
                rootView = inflater.inflate(R.layout.plano, container, false);
            }

            if(Main.TAG_GUIA_VISITA.equals(tag)){
                rootView = inflater.inflate(R.layout.guiadevisita, container, false);
            }

            if(Main.TAG_BIBLIOTECA.equals(tag)){
                rootView = inflater.inflate(R.layout.biblioteca, container, false);
            }

            if(Main.TAG_MUSEO.equals(tag)){
                rootView = inflater.inflate(R.layout.museo, container, false);
            }

            return rootView;
        }

        @Override
        public void onAttach(Activity activity) {
            // The host activity must be Main, since it is cast to Main to push this section's
            // title into mTitle.
            super.onAttach(activity);
            ((Main) activity).onSectionAttached(getArguments().getString(ARG_SECTION_TITLE));
        }
    }

    @Override
    public void onTaskCompleted() {
        // The sync result is forwarded only when the container shows a FragmentHistory; with any
        // other fragment, or none, it is ignored.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof FragmentHistory) {
            ((FragmentHistory) shown).onTaskCompleted();
        }
    }

    /**
     * Needs the buscar EditText in the current view hierarchy. When offline, it only shows a toast
     * and leaves the content unchanged.
     */
    public void buscar(View view){
        String url = "";

        if (!isOnline(context)){
            Toast toast1 = Toast.makeText(getApplicationContext(),"Internet Necesario", Toast.LENGTH_LONG);
            toast1.show();
        }else{
            Log.i("garreren","test");

            EditText texto = (EditText) findViewById(R.id.buscar);
            // Uri.encode escapes the query before it goes into the s parameter; for example, "arte
            // moderno" becomes "arte%20moderno".
            url = "http://www.museo-arte.example/biblioteca_import/search3.php?s="+Uri.encode(texto.getText().toString())+"&tipo_buscar=basico";
            Log.i("garreren",url);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.container, FragmentWeb.newInstance(url)).commit();

        }
    }

    public static boolean isOnline(Context activity_context) {
        ConnectivityManager cm = (ConnectivityManager) activity_context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline; a network that is still connecting counts as online.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        // Camera and contacts results are only logged. Codes not handled here, such as
        // REQUEST_STORAGE, go to super.
        if (requestCode == PermissionUtil.REQUEST_CAMERA) {
            // Request for camera permission.
            Log.i(PermissionUtil.TAG, "Received response for Camera permission request.");

            // Camera counts as granted only when there is exactly one result and it equals
            // PERMISSION_GRANTED; an empty array, as after a cancelled request, counts as denied.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted
                Log.i(PermissionUtil.TAG, "CAMERA permission has now been granted. Showing preview.");

            } else {
                Log.i(PermissionUtil.TAG, "CAMERA permission was NOT granted.");
            }

        } else if (requestCode == PermissionUtil.REQUEST_CONTACTS) {
            // Request for contact permissions.
            Log.i(PermissionUtil.TAG, "Received response for contact permissions request.");

            // We have requested multiple permissions for contacts, so all of them need to be
            // checked.
            if (!PermissionUtil.verifyPermissions(grantResults)) {
                // Reached when any result is denied or the array is empty, since verifyPermissions
                // needs at least one result.
                Log.i(PermissionUtil.TAG, "Contacts permissions were NOT granted.");
            }

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
