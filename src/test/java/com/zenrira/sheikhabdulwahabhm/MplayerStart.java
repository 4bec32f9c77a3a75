package com.zenrira.sheikhabdulwahabhm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start example, not a test: starts Mplayer in Robolectric as a device would, with the
 * extra karatu from -Dkaratu (none when absent) and a track of -Dlength ms, then lets a second
 * of play pass before and after each tap named in -Dtaps (play_pause, media_ff, media_rew).
 */
@RunWith(RobolectricTestRunner.class)
public class MplayerStart {

    @Test
    public void start() {
        int length = Integer.parseInt(System.getProperty("length", "125400"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(length, 0));
        Intent intent = new Intent();
        String karatu = System.getProperty("karatu");
        if (karatu != null) intent.putExtra("karatu", Integer.parseInt(karatu));
        Mplayer screen = Robolectric.buildActivity(Mplayer.class, intent).setup().get();
        show(screen, "start");
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) continue;
            screen.findViewById(screen.getResources().getIdentifier(tap, "id", screen.getPackageName())).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            show(screen, tap);
        }
    }

    private static void show(Mplayer screen, String step) {
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        System.out.println("after " + step + ": title \"" + ((TextView) screen.findViewById(R.id.songName)).getText()
                + "\", time left \"" + ((TextView) screen.findViewById(R.id.songDuration)).getText()
                + "\", seek bar " + seekBar.getProgress() + " of " + seekBar.getMax()
                + ", playing " + Mplayer.player.isPlaying()
                + ", play_pause activated " + screen.findViewById(R.id.play_pause).isActivated());
    }
}
