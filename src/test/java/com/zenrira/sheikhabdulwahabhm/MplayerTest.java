/*
 * Checks the Mplayer screen under Robolectric by building it from an intent with an optional
 * integer karatu extra, tapping its buttons and advancing the main looper's clock. Every test
 * shares the static Mplayer.player, so setUp clears it and makes each media source report a 125400
 * ms track before any screen is built. The helpers open a screen, read its title, tap a button or
 * let play time pass. Each tap idles the looper so that posted work runs before the asserts read
 * the player or the views.
 */
package com.zenrira.sheikhabdulwahabhm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MplayerTest {

    @Before
    public void setUp() {
        // Cleared because opening a screen ends whatever player this field holds, as the release
        // test shows; without this, one test's player would carry into the next.
        Mplayer.player = null;
        // 125400 ms is 2 min 5.4 s, the figure that the time-left and near-end checks are worked
        // from.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125400, 0));
    }

    /**
     * Runs the activity through setup, so it is created, started and resumed; null leaves the
     * karatu extra out.
     */
    private static Mplayer open(Integer karatu) {
        Intent intent = new Intent();
        if (karatu != null) intent.putExtra("karatu", karatu);
        return Robolectric.buildActivity(Mplayer.class, intent).setup().get();
    }

    private static String title(Mplayer screen) {
        return ((TextView) screen.findViewById(R.id.songName)).getText().toString();
    }

    private static void tap(Mplayer screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by ms, so the playback position and any posted progress
     * updates move with it.
     */
    private static void pass(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void opensTheChosenLecture() {
        Mplayer screen = open(3);
        assertEquals("Darasi-na-04 ake sauraro", title(screen));
        assertEquals(R.raw.hm4, shadowOf(Mplayer.player).getSourceResId());
        assertTrue(Mplayer.player.isPlaying());

        assertEquals("Darasi-na-01 ake sauraro", title(open(null)));
        assertEquals(R.raw.hm1, shadowOf(Mplayer.player).getSourceResId());

        // An out-of-range index falls back to the first track, but the expected title is written
        // 1, not 01.
        assertEquals("Darasi-na-1 ake sauraro", title(open(99)));
        assertEquals(R.raw.hm1, shadowOf(Mplayer.player).getSourceResId());
    }

    @Test
    public void newLectureStopsAndReleasesThePreviousPlayer() {
        open(3);
        MediaPlayer first = Mplayer.player;
        open(5);
        // END is the shadow state after release, so opening another screen stopped and released
        // the earlier player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        MediaPlayer second = Mplayer.player;
        open(99);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(second).getState());
        assertTrue(Mplayer.player.isPlaying());
    }

    @Test
    public void playPausePausesAndResumes() {
        Mplayer screen = open(0);
        tap(screen, R.id.play_pause);
        assertFalse(Mplayer.player.isPlaying());
        assertTrue(screen.findViewById(R.id.play_pause).isActivated());

        tap(screen, R.id.play_pause);
        assertTrue(Mplayer.player.isPlaying());
        assertFalse(screen.findViewById(R.id.play_pause).isActivated());
    }

    @Test
    public void forwardAndRewindSkipTwoSecondsWithinTheTrack() {
        Mplayer screen = open(0);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        pass(5000);
        int at = seekBar.getProgress();
        tap(screen, R.id.media_ff);
        assertEquals(at + 2000, Mplayer.player.getCurrentPosition());
        tap(screen, R.id.media_rew);
        assertEquals(at, Mplayer.player.getCurrentPosition());

        // Pausing first means no play time is added between these rewinds: from about 5000 ms, two
        // rewinds reach at - 4000, and a third would go below zero, so the position stays
        // unchanged.
        tap(screen, R.id.play_pause);
        tap(screen, R.id.media_rew);
        tap(screen, R.id.media_rew);
        assertEquals(at - 4000, Mplayer.player.getCurrentPosition());
        tap(screen, R.id.media_rew);
        assertEquals(at - 4000, Mplayer.player.getCurrentPosition());

        tap(screen, R.id.play_pause);
        // After 123000 ms more, play sits near 124000 ms; a 2000 ms skip would pass 125400, so the
        // test expects the position to stay unchanged.
        pass(123000);
        int nearEnd = Mplayer.player.getCurrentPosition();
        tap(screen, R.id.media_ff);
        assertEquals(nearEnd, Mplayer.player.getCurrentPosition());
    }

    @Test
    public void progressShowsPositionAndTimeLeft() {
        Mplayer screen = open(0);
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        TextView timeLeft = screen.findViewById(R.id.songDuration);
        assertEquals(125400, seekBar.getMax());

        pass(1000);
        assertEquals(1000, seekBar.getProgress(), 100);
        // Time left is 125400 - 1000 = 124400 ms, shown in whole minutes and seconds with the 0.4
        // s dropped.
        assertEquals("2 min, 4 sec", timeLeft.getText().toString());

        pass(62000);
        assertEquals(63000, seekBar.getProgress(), 100);
        // Time left is 125400 - 63000 = 62400 ms, shown as 1 min, 2 sec.
        assertEquals("1 min, 2 sec", timeLeft.getText().toString());
    }

    @Test
    public void backClosesTheScreenAndTheTrackPlaysOn() {
        ActivityController<Mplayer> controller = Robolectric.buildActivity(Mplayer.class, new Intent()).setup();
        Mplayer screen = controller.get();
        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        // Once the screen is destroyed, its seek bar must stop moving, while the static player
        // keeps playing.
        controller.pause().stop().destroy();
        int shown = seekBar.getProgress();
        pass(1000);
        assertEquals(shown, seekBar.getProgress());
        assertTrue(Mplayer.player.isPlaying());
    }
}
