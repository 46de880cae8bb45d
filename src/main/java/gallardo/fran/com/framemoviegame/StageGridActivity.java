/*
 * Shows the stages of the selected level as a grid of images with a banner ad, and tapping a cell
 * opens StageActivity through StagesOnClickListener. The level's code and name are read from
 * shared preferences, not from the intent, so StageActivity can return here with an empty intent.
 * The views are built in privateOnCreate, which runs on creation and again after a configuration
 * change. The music flag, the mute option and the menu key follow the same rules as the level list
 * screen.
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
import android.widget.GridView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import gallardo.fran.com.framemoviegame.adapters.GridImageAdapter;
import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.listeners.StagesOnClickListener;
import gallardo.fran.com.framemoviegame.service.BackGroundMusicService;
import gallardo.fran.com.framemoviegame.util.Utilities;

public class StageGridActivity extends ActionBarActivity {

    private GridView gridView;
    private Toolbar toolbar;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privateOnCreate(savedInstanceState);
    }

    /**
     * doing the gridview layout
     * @param savedInstanceState : android saved instance
     */
    private void privateOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stage_grid);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        //getting the level name and code
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        // The title is an empty string when no level name has been stored under this key.
        toolbar.setTitle(sharedPreferences.getString(getString(R.string.name_level_selected), ""));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        gridView = (GridView) findViewById(R.id.stageGridView);
        // The level code also defaults to an empty string. The same code goes to the adapter that
        // builds the cells and to the listener that opens StageActivity.
        String codeLevelSelected = sharedPreferences.getString(this.getString(R.string.code_level_selected),"");
        GridImageAdapter adapter = new GridImageAdapter(this,codeLevelSelected);
        gridView.setAdapter(adapter);
        StagesOnClickListener listener = new StagesOnClickListener(this, StageActivity.class, codeLevelSelected);
        gridView.setOnItemClickListener(listener);
        // The banner is loaded on every rebuild, and onConfigurationChanged destroys the previous
        // one first.
        adView = (AdView) this.findViewById(R.id.banner);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        // The banner pauses before the base class does. The flag is then set to "false", so this
        // screen's onStop stops the music unless a newly resumed screen sets it back to "true".
        adView.pause();
        super.onPause();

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
            // Each resume starts the service unless the saved option is muted, then marks this
            // screen as being in front.
            startService(new Intent(this, BackGroundMusicService.class));
        }
        GameConstants.MUSIC_FLAG="true";
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the text "true", in any letter case, keeps the music playing; after the check the
        // flag is reset to "false" whatever it held.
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
        // Keeps the music playing, then releases the old banner and rebuilds the grid and banner
        // for the new configuration.
        adView.destroy();
        privateOnCreate(null);
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                // The hardware menu key opens the toolbar's overflow menu; other keys keep the
                // default handling.
                return toolbar.showOverflowMenu();
        }

        return super.onKeyDown(keycode, e);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stage_grid, menu);
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        boolean mutedMusic = sharedPreferences.getBoolean(getString(R.string.muted_music),false);
        menu.findItem(R.id.muted_music).setChecked(mutedMusic);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.muted_music) {
            // Checked means muted: unchecking saves false and starts the music, and checking saves
            // true and stops it. onResume and onCreateOptionsMenu read the same saved value.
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
        // Respond to the action bar's Up/Home button
        else if (id == android.R.id.home) {
            // The toolbar's up arrow behaves like the back key.
            this.onBackPressed();
        }
        else if (id == R.id.action_info) {
            Utilities.showAlert(this, this.getString(R.string.info), this.getString(R.string.info_message), R.drawable.ic_info_border);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the level list by starting it and finishing this screen, rather than
        // returning to whatever screen lies underneath.
        Intent mainLevelsIntent = new Intent(this,MainLevels.class);
        startActivity(mainLevelsIntent);
        finish();
    }
}
