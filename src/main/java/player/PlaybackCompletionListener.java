package player;

import android.media.MediaPlayer;

import com.talraren.ram.Datas;

/**
 * At the end of a track, resets the Datas screen that plays it so its icon can play again.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Datas.AudioPlayer player;

    public PlaybackCompletionListener(Datas.AudioPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Datas.resetPlayback((Datas) player.context);
    }
}
