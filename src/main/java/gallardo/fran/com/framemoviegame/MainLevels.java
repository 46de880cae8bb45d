/*
 * Shows the list of levels with a banner ad and opens the stage grid when a level is tapped. The
 * layout, the list and the banner are all built in privateOnCreate, which runs on creation and
 * again after a configuration change. Background music is coordinated with the stage grid and
 * stage screens through the static GameConstants.MUSIC_FLAG. Each of them sets it to "true" on
 * resume and "false" on pause, and on stop stops the music service only if no other screen has set
 * it back to "true". The mute option is kept in shared preferences under the muted_music key.
 */
package gallardo.fran.com.framemoviegame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gallardo.fran.com.framemoviegame.adapters.LevelsListAdapter;
import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.design.levels.LevelsList;
import gallardo.fran.com.framemoviegame.listeners.LevelsListOnClickListener;
import gallardo.fran.com.framemoviegame.service.BackGroundMusicService;
import gallardo.fran.com.framemoviegame.util.Utilities;

/**
 *
 * Main activity, it's where the levels can be selected
 *
 */
public class MainLevels extends ActionBarActivity {


    private Toolbar toolbar;
    private ListView listViewLevels;
    private AdView adView;

    /**
     * doing the listview layout
     * @param savedInstanceState : android saved instance
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept apart from onCreate so onConfigurationChanged can rebuild the same views without
        // calling onCreate again.
        privateOnCreate(savedInstanceState);
    }


    private void privateOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main_levels);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.getString(R.string.app_name));
        setSupportActionBar(toolbar);

        //list levels
        listViewLevels = (ListView) findViewById(R.id.levelslist);
        // The adapter gets the level list built from this context, and the listener is given the
        // activity class to open, so a tapped level leads to StageGridActivity.
        LevelsListAdapter adapter = new LevelsListAdapter(this,new LevelsList(this).getLevels());
        listViewLevels.setAdapter(adapter);
        LevelsListOnClickListener listener = new LevelsListOnClickListener(this,StageGridActivity.class);
        listViewLevels.setOnItemClickListener(listener);

        // onPause, onResume and onDestroy use this field without a null check, so it must be set
        // here first.
        adView = (AdView) this.findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        adView.pause();
        super.onPause();

        // When another screen opens, Android runs its onResume before this screen's onStop, and
        // that onResume sets the flag to "true", so onStop leaves the music running. When the app
        // goes to the background, no resume comes in between, the flag stays "false" and the music
        // stops.
        GameConstants.MUSIC_FLAG="false";
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();

        //it is only playing music if the option of play music is marked too
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        boolean mutedService = sharedPreferences.getBoolean(getString(R.string.muted_music), false);
        if(!mutedService){
            // Runs on every resume while not muted; repeated startService calls reach the already
            // running service rather than creating a second one.
            startService(new Intent(this, BackGroundMusicService.class));
        }
        GameConstants.MUSIC_FLAG="true";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Boolean.valueOf returns true only for the text "true" in any letter case, so any other
        // value, null included, stops the service.
        if(!Boolean.valueOf(GameConstants.MUSIC_FLAG)){
            stopService(new Intent(this, BackGroundMusicService.class));
        }
        GameConstants.MUSIC_FLAG="false";
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GameConstants.MUSIC_FLAG="true";
        // Rebuilds the layout, list and banner for the new configuration, after releasing the old
        // banner. A null bundle is passed because there is no saved state here.
        adView.destroy();
        privateOnCreate(null);
    }

    /**
     * doing a test if the music is saved as muted
     * showing the check in the menu's option
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_levels, menu);
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        boolean mutedMusic = sharedPreferences.getBoolean(getString(R.string.muted_music),false);
        menu.findItem(R.id.muted_music).setChecked(mutedMusic);
        return true;
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                // The hardware menu key opens the toolbar's overflow menu, and its result tells
                // the system whether the key was handled; every other key keeps the default
                // handling.
                return toolbar.showOverflowMenu();
        }

        return super.onKeyDown(keycode, e);
    }

    /**
     * when an item clicked
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        if (id == R.id.muted_music) {
            // A checked item means muted. Tapping a checked item saves false and starts the music;
            // tapping an unchecked one saves true and stops it. onResume and onCreateOptionsMenu
            // read this same saved value.
            if(item.isChecked()){
                item.setChecked(false);
                SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
                sharedPreferences.edit().putBoolean(this.getString(R.string.muted_music), false).apply();
                startService(new Intent(this, BackGroundMusicService.class));
            }else{
                item.setChecked(true);
                SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
                sharedPreferences.edit().putBoolean(this.getString(R.string.muted_music), true).apply();
                stopService(new Intent(this, BackGroundMusicService.class));
            }
        }
        else if (id == R.id.action_info) {
            Utilities.showAlert(this, this.getString(R.string.info), this.getString(R.string.info_message), R.drawable.ic_info_border);
        }

        // Every item, handled here or not, still goes to the default handling, whose result is
        // returned.
        return super.onOptionsItemSelected(item);
    }


    /**
     * finish the activity
     */
    @Override
    public void onBackPressed() {
        // Only finishes this screen, while the stage and grid screens start their parent screen
        // explicitly on back.
        finish();
    }
}
