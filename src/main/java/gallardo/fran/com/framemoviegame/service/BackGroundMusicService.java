package gallardo.fran.com.framemoviegame.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import gallardo.fran.com.framemoviegame.R;

/**
 * <p>
 * Plays the background music in a loop while a screen of the game is in front
 */

public class BackGroundMusicService extends Service {

    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started and stopped, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mediaPlayer = MediaPlayer.create(this, R.raw.background_music);
        mediaPlayer.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every screen starts the service on resume, so the music only starts when it is not playing yet.
        if(!mediaPlayer.isPlaying()){
            mediaPlayer.start();
        }
        // If killed, it is not restarted by the system; the next screen's resume starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // After release the player can no longer be used, so stop comes first.
        mediaPlayer.stop();
        mediaPlayer.release();
        super.onDestroy();
    }
}
