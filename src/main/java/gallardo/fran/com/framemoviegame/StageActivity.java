/*
 * Shows one stage: its picture, a countdown, and a text box where the player types the movie
 * title, with buttons to check the title and to open hints. The level code, stage code, stage
 * number and picture path come from the starting intent. The two codes also name the string-array
 * resources that hold the accepted titles and the hints. Progress is kept in shared preferences as
 * a per-level stage counter, the highest unlocked level and a hint count per stage, and
 * validateMovieName updates the first two. A static counter in GameConstants decides when an
 * interstitial is loaded, and the music flag follows the same resume, pause and stop rule as the
 * level and grid screens.
 */
package gallardo.fran.com.framemoviegame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import gallardo.fran.com.framemoviegame.constants.GameConstants;
import gallardo.fran.com.framemoviegame.customview.ZoomableImageView;
import gallardo.fran.com.framemoviegame.service.BackGroundMusicService;
import gallardo.fran.com.framemoviegame.util.Utilities;

public class StageActivity extends ActionBarActivity {

    private ZoomableImageView stageImage;
    private TextView chronometer;
    private EditText editTextName;
    private ImageButton sendButton, hintButton;
    private Toolbar toolbar;
    private Intent stageGridIntent;
    /**
     * Resource and preference keys built from the intent extras in privateOnCreate; the later
     * methods read these fields, so it must run before them.
     */
    private String codeLevelStageName, codeHints, path, levelCode, codeStage;
    /**
     * Stage number from the intent, 0 when the extra is missing; it is compared with the saved
     * per-level counter to tell whether the stage is already solved.
     */
    private int stage;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Counts every creation of this screen. The value reaches 4 on the fourth visit, and an
        // interstitial shown later, or failing to load, sets it back to 1.
        GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE++;
        privateOnCreate(savedInstanceState);
    }

    private void privateOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_stage);

        // Runs on every rebuild, including after a configuration change, so a new interstitial is
        // created whenever the counter still equals the threshold at that moment.
        createInterstitialAds();

        editTextName = (EditText) findViewById(R.id.editTextName);
        sendButton = (ImageButton) findViewById(R.id.imageSendButton);
        hintButton = (ImageButton) findViewById(R.id.imageHintButton);
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        stageGridIntent = getIntent();
        levelCode = stageGridIntent.getStringExtra(getString(R.string.code_level_selected));
        codeStage = stageGridIntent.getStringExtra(getString(R.string.code_stage_selected));
        stage = stageGridIntent.getIntExtra(getString(R.string.num_stage_selected), 0);
        // For level code "a" and stage code "b" these become "a_b_hints" and "a_b_names". They are
        // passed with R.array.class to Utilities.getResId, and the result is used as a
        // string-array id.
        codeHints = levelCode + "_" + codeStage + "_hints";
        codeLevelStageName = levelCode + "_" + codeStage + "_names";

        //if it's an already completed stage
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        // The saved value, 1 when nothing is stored, is one more than the number of stages solved
        // in this level. With 3 stored, stages 1 and 2 count as solved, so they open with the
        // title filled in and the inputs disabled.
        int numStageSaved = sharedPreferences.getInt(getString(R.string.stage_level_unlock) + levelCode, 1);
        if(stage<numStageSaved){
            //showing the first name of the list and disabling the inputs
            editTextName.setText(getResources().getTextArray(Utilities.getResId(codeLevelStageName, R.array.class))[0]);
            editTextName.setEnabled(false);
            sendButton.setEnabled(false);
            hintButton.setEnabled(false);
        }



        path = stageGridIntent.getStringExtra(getString(R.string.stage_path));
        //avoding having more than 1 bitmap loaded at the same time
        if(stageImage!=null && stageImage.getDrawable()!=null && ((BitmapDrawable)stageImage.getDrawable()).getBitmap()!=null){
            ((BitmapDrawable)stageImage.getDrawable()).getBitmap().recycle();
        }
        // The field is still null on the first creation, so the recycle above acts only when
        // privateOnCreate runs again and the old view still holds a bitmap.
        stageImage = (ZoomableImageView) findViewById(R.id.image_stage);
        stageImage.setImageBitmap(Utilities.getBitmapFromAsset(this, path));
        chronometer = (TextView) findViewById(R.id.chronometer);

        Utilities.startCountDownIfProceed(this,chronometer,hintButton, sharedPreferences);

        toolbar.setTitle(getString(R.string.stage)+" "+stage);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void createInterstitialAds() {
        // A new interstitial is built and its load started only when the creation counter exactly
        // equals OPEN_INTERSTITIAL_ADS_TO. It is kept in a static field so displayInterstitial can
        // show it from this screen instance or a later one.
        if(GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE==GameConstants.OPEN_INTERSTITIAL_ADS_TO){
            GameConstants.INTERSTITIAL = new InterstitialAd(this);

            GameConstants.INTERSTITIAL.setAdUnitId("YOUR_AD_UNIT_ID");
            GameConstants.INTERSTITIAL.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failed load restarts the count like a shown ad, so a later visit loads again.
                    GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE=1;
                }
            });

            AdRequest adRequest = new AdRequest.Builder().build();

            // Load ads into Interstitial Ads
            GameConstants.INTERSTITIAL.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // Shows the ad only once it has finished loading; while the load is still running, the ad
        // stays in the static field and a later resume can show it.
        if (GameConstants.INTERSTITIAL != null && GameConstants.INTERSTITIAL.isLoaded()) {
            // The counter resets when an ad is shown, or when its load fails.
            GameConstants.ACCESS_NUMBER_ACTIVITY_STAGE=1;
            GameConstants.INTERSTITIAL.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        GameConstants.MUSIC_FLAG="false";
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a loaded ad appears as soon as this screen comes to the front.
        displayInterstitial();
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        boolean mutedService = sharedPreferences.getBoolean(getString(R.string.muted_music), false);
        if(!mutedService){
            startService(new Intent(this, BackGroundMusicService.class));
        }
        GameConstants.MUSIC_FLAG="true";
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop recycles the picture and clears the view, so returning from the stopped state
        // must decode it again from the same asset path.
        stageImage.setImageBitmap(Utilities.getBitmapFromAsset(this, path));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(!Boolean.valueOf(GameConstants.MUSIC_FLAG)){
            stopService(new Intent(this, BackGroundMusicService.class));
        }
        GameConstants.MUSIC_FLAG="false";
        // Frees the picture's memory while the screen is hidden, and clears the view so it never
        // draws a recycled bitmap.
        if(stageImage!=null && stageImage.getDrawable()!=null && ((BitmapDrawable)stageImage.getDrawable()).getBitmap()!=null){
            ((BitmapDrawable)stageImage.getDrawable()).getBitmap().recycle();
            stageImage.setImageBitmap(null);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        InputMethodManager imm = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard, then keeps the typed text across the rebuild, because
        // privateOnCreate sets a new layout with a fresh text box.
        imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
        GameConstants.MUSIC_FLAG="true";
        String valueEditText="";
        if(editTextName!=null && editTextName.getText()!=null)
            valueEditText=editTextName.getText().toString();
        privateOnCreate(null);
        editTextName.setText(valueEditText);
    }

    public void showHintsDialog(View view){
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        // The key is the stage_hint_unlock string followed by, for example, "a.b" for level "a"
        // and stage "b"; its value counts the hints already unlocked, 0 when none are stored.
        String codeStageHintSavedSharedPreferences = this.getString(R.string.stage_hint_unlock) + levelCode+ "." + codeStage;
        int numHint = sharedPreferences.getInt(codeStageHintSavedSharedPreferences, 0);
        // For the first level only, a zero count is looked up again under a key made of the stage
        // code alone, without the level code.
        if(numHint==0 && GameConstants.LEVEL_CODES[0].equals(levelCode)){
            numHint = sharedPreferences.getInt(this.getString(R.string.stage_hint_unlock) + codeStage, 0);
        }
        int res = Utilities.getResId(codeHints,R.array.class);
        CharSequence[] stageHints = getResources().getTextArray(res);
        String hintTitle = this.getString(R.string.hint, numHint+1);
        String nextHint = "";
        // A next hint is offered only while the unlocked count is below the array length and
        // Utilities.checkAvailableHints reports more than zero; otherwise it stays empty.
        if(numHint<stageHints.length){
            if(Utilities.checkAvailableHints(this)>0)
                nextHint = stageHints[numHint].toString();
            else
                nextHint="";
        }
        CharSequence[] arrayUnlockedHints = null;
        // The unlocked hints are the first numHint entries. With three hints and numHint 1, the
        // title gets 2, the next hint is entry 1 and the unlocked array holds entry 0. With none
        // unlocked, the array stays null.
        if(numHint>0){
            arrayUnlockedHints = new CharSequence[numHint];
            for(int i = 0; i < numHint; i++){
                arrayUnlockedHints[i]=stageHints[i];
            }
        }
        // The dialog also gets the progress key and the next hint number, numHint + 1.
        Utilities.showHintSelectorDialog(this, chronometer, hintButton, hintTitle, nextHint, codeStageHintSavedSharedPreferences, numHint + 1, arrayUnlockedHints);
    }

    public void validateMovieName(View view){
        CharSequence[] names = getResources().getTextArray(Utilities.getResId(codeLevelStageName, R.array.class));
        boolean validName = false;
        String nameMovie = editTextName.getText().toString();
        // An empty entry never matches. Both sides are trimmed and compared ignoring letter case,
        // and matching any one of the accepted titles is enough.
        if(nameMovie!=null && !nameMovie.equals("")){
            for(CharSequence name : names){
                if(name.toString().trim().toLowerCase().equals(nameMovie.trim().toLowerCase())){
                    validName=true;
                    break;
                }
            }
        }

        // If it's a correct movie title is saved this status and return and go back to the grid
        if(validName){
            SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
            String codeSaveStage = this.getString(R.string.stage_level_unlock) + levelCode;
            int numStage = sharedPreferences.getInt(codeSaveStage, 1);
            boolean levelUnlocked = false;
            boolean levelCompleted = false;
            boolean allStagesCompleted = false;
            // Progress moves only when this stage is at or past the saved counter, so replaying a
            // solved stage changes nothing. The counter rises by one: with 3 stored, solving stage
            // 3 stores 4.
            if(stage >= numStage){
                sharedPreferences.edit().putInt(codeSaveStage, (numStage + 1)).apply();
                int levelSaved = sharedPreferences.getInt(getString(R.string.level_unlock),1);
                int amountStages = 0;
                int amountBlock = 0;

                // a level is unlocked when the stages completed in it and the previous
                // levels reach 5 for every previous level
                for(int i=1;i<=GameConstants.LEVEL_CODES.length;i++){
                    if(i-1!=0)
                        amountBlock+=GameConstants.STAGE_BLOCK_TO_PASS_LEVEL;
                    // Each level adds its saved counter minus 1, its solved stages, to a running
                    // total. The amount needed grows by STAGE_BLOCK_TO_PASS_LEVEL for each earlier
                    // level. With a block of, say, 5 and 6 stages solved in level 1, level 2 needs
                    // 5 and unlocks, while level 3 needs 10 across levels 1 to 3. The counter
                    // written with apply() above is already seen here, because apply updates the
                    // in-memory preferences at once.
                    amountStages=amountStages+(sharedPreferences.getInt(this.getString(R.string.stage_level_unlock) + GameConstants.LEVEL_CODES[i - 1], 1)-1);
                    if(levelSaved<i && amountStages >= (amountBlock)){
                        // The stored level can only rise, since levelSaved < i is required. If
                        // several levels qualify, the last one written wins, and levelUnlocked
                        // becomes true for any of them.
                        sharedPreferences.edit().putInt(this.getString(R.string.level_unlock), i).apply();
                        levelUnlocked = true;
                    }
                }
                // The level counts as completed once its solved stages, numStage after the
                // increment, reach MAX_STAGES_BY_LEVEL.
                if(numStage + 1 > GameConstants.MAX_STAGES_BY_LEVEL){
                    levelCompleted=true;
                }
                // After the loop the total covers every level, so this holds once the solved
                // stages of all levels add up to MAX_STAGES_BY_LEVEL per level.
                if(amountStages >= (GameConstants.MAX_STAGES_BY_LEVEL * GameConstants.LEVEL_CODES.length)){
                    allStagesCompleted=true;
                }
            }

            editTextName.setEnabled(false);
            editTextName.setText(getResources().getTextArray(Utilities.getResId(codeLevelStageName, R.array.class))[0]);
            sendButton.setEnabled(false);
            hintButton.setEnabled(false);
            // The end of the game is checked before the end of a level, and both go back to the
            // level list; any other correct answer returns to the stage grid. Each branch finishes
            // this screen. All flags stay false when progress did not move, so a replay returns to
            // the grid.
            if(allStagesCompleted){
                Toast.makeText(this, getString(R.string.dialog_title_all_stages_completed), Toast.LENGTH_LONG).show();
                Intent intentMain = new Intent(this, MainLevels.class);
                startActivity(intentMain);
                finish();
            }
            else if(levelCompleted){
                Toast.makeText(this, getString(R.string.dialog_title_level_completed, getString(Utilities.getResId(levelCode, R.string.class))), Toast.LENGTH_LONG).show();
                Intent intentMain = new Intent(this, MainLevels.class);
                startActivity(intentMain);
                finish();
            }
            else{
                Toast.makeText(this, this.getString(R.string.dialog_title_correct_name), Toast.LENGTH_SHORT).show();
                if(levelUnlocked){
                    Toast.makeText(this, this.getString(R.string.dialog_level_unlocked), Toast.LENGTH_SHORT).show();
                }
                Intent intentBack = new Intent(this, StageGridActivity.class);
                startActivity(intentBack);
                finish();
            }
        }
        else
            Toast.makeText(this, this.getString(R.string.dialog_title_incorrect_name), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stage, menu);
        SharedPreferences sharedPreferences = Utilities.getSharedPreferences(this);
        boolean mutedMusic = sharedPreferences.getBoolean(getString(R.string.muted_music),false);
        menu.findItem(R.id.muted_music).setChecked(mutedMusic);
        return true;
    }
    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        switch(keycode) {
            case KeyEvent.KEYCODE_MENU:
                return toolbar.showOverflowMenu();
        }

        return super.onKeyDown(keycode, e);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.muted_music) {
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
            this.onBackPressed();
        }
        else if (id == R.id.action_info) {
            Utilities.showAlert(this, this.getString(R.string.info), this.getString(R.string.info_message), R.drawable.ic_info_border);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Starts the grid explicitly and finishes. The grid reads its level from shared
        // preferences, so this intent needs no extras.
        Intent stageGridIntent = new Intent(this,StageGridActivity.class);
        startActivity(stageGridIntent);
        finish();
    }

}
