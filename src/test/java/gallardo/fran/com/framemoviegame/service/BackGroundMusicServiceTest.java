/*
 * Starts BackGroundMusicService under Robolectric and checks that it plays one looping
 * MediaPlayer. A second start command must reuse that same player, and destroying the service must
 * release it.
 */
package gallardo.fran.com.framemoviegame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackGroundMusicServiceTest {

    @Test
    public void playsTheMusicInALoopAndReleasesItWhenDestroyed() {
        // host setup: Robolectric's media player knows the track
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Each created player is recorded, so the list size shows whether a start command built
        // another one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Create, then a start command with flags 0 and start id 1.
        ServiceController<BackGroundMusicService> service = Robolectric.buildService(BackGroundMusicService.class).create().startCommand(0, 1);
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        // a screen resuming starts it again: the same track goes on
        service.startCommand(0, 2);
        assertEquals(1, players.size());
        assertTrue(player.isPlaying());

        service.destroy();
        // A released shadow player is in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
