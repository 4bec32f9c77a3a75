/*
 * Plays one of fifteen bundled audio tracks, chosen by the integer extra "karatu", and shows its
 * progress. onCreate picks the raw resource, stops any player left in the static field, then
 * creates and starts a new one. It then seeds the seek bar from the track length and posts
 * updateSeekBarTime, which re-posts itself every 100 ms to move the bar and print the time
 * remaining. The forward and rewind buttons seek by two seconds from the timeElapsed value that
 * the loop keeps current, and play/pause toggles the static isPlaying flag.
 */
package com.zenrira.sheikhabdulwahabhm;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

public class Mplayer extends Activity {

    /**
     * onCreate appends the track number to this prefix, so pos 2 gives the prefix followed by
     * "03"; the default branch appends a single "1" instead.
     */
    String message = "Darasi-na-";
    public TextView title;
    public TextView duration;
    ImageButton play_pause;
    ImageButton rew;
    ImageButton ff;
   /**
    * Static, so the player outlives a single instance of this screen; each onCreate stops and
    * releases whatever it holds before replacing it.
    */
   static MediaPlayer player ;
    private SeekBar seekbar;
    static boolean isPlaying = true;

    /**
     * Both are in milliseconds. finalTime is set once per track in onCreate, while timeElapsed is
     * overwritten by the refresh loop and moved by forward and rewind.
     */
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Seek step of 2000 ms, that is two seconds, in each direction.
     */
    private int forwardTime = 2000, backwardTime = 2000;
    /**
     * Built with no Looper argument, so it binds to the thread creating the Activity, the main
     * thread, and the posted runnable may update views directly.
     */
    private Handler durationHandler = new Handler();


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mplayer);
        title = findViewById(R.id.songName);
        play_pause = findViewById(R.id.play_pause);
        ff = findViewById(R.id.media_ff);
        rew = findViewById(R.id.media_rew);
        seekbar = findViewById(R.id.seekBar);
        duration = findViewById(R.id.songDuration);

        Intent i = getIntent();
        // A missing extra gives 0 and plays the first track; any value outside 0 to 14 falls
        // through to the default branch, which also plays hm1.
        int pos = i.getIntExtra("karatu", 0);
        switch (pos) {
            case 0:
                message += "01";
                // Stop must run before player is reassigned, or the old player would keep playing
                // with no reference left to stop or release it.
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm1);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 1:
                message += "02";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm2);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 2:
                message += "03";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm3);
                title.setText(message+" ake sauraro");
                player.start();

                break;
            case 3:
                message += "04";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm4);
                title.setText(message+" ake sauraro");
                player.start();

                break;
            case 4:
                message += "05";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm5);
                title.setText(message+" ake sauraro");
                player.start();
                break;

            case 5:
                message += "06";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm6);
                title.setText(message+" ake sauraro");
                player.start();
                break;

            case 6:
                message += "07";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm7);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 7:
                message += "08";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm8);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 8:
                message += "09";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm9);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 9:
                message += "10";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm10);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 10:
                message += "11";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm11);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 11:
                message += "12";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm12);
                title.setText(message+" ake sauraro");
                player.start();
                break;

            case 12:
                message += "13";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm13);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 13:
                message += "14";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm14);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            case 14:
                message += "15";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm15);
                title.setText(message+" ake sauraro");
                player.start();
                break;
            default:
                message += "1";
                Stop();
                player = MediaPlayer.create(getApplicationContext(), R.raw.hm1);
                title.setText(message+" ake sauraro");
                player.start();
                break;
        }
        // Reset here because the static flag may still be false from a pause on an earlier
        // instance.
        isPlaying = true;
        // getDuration returns milliseconds, so the seek bar's range and progress are in
        // milliseconds too; a 60-second track gives a max of 60000.
        finalTime = player.getDuration();
        seekbar.setMax((int) finalTime);
        seekbar.setClickable(false);
        timeElapsed = player.getCurrentPosition();
        seekbar.setProgress((int) timeElapsed);
        // Starts the refresh loop; it keeps running until Stop or onDestroy removes the callback.
        durationHandler.postDelayed(updateSeekBarTime, 100);


        ff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                forward();
            }
        });


        rew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rewind();
            }
        });


        play_pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isPlaying is static; onCreate sets it to true as each new track starts.
                if (isPlaying) {
                    player.pause();
                    isPlaying = false;
                } else {
                    player.start();
                    isPlaying = true;
                }

                // The button is activated exactly when playback is paused.
                if (isPlaying)
                    play_pause.setActivated(false);
                else
                    play_pause.setActivated(true);

            }

        });

    }

    /**
     * Removing the callback keeps the refresh loop from querying a released player. The field
     * still points at the released player afterwards, so a new one must be assigned straight away,
     * as onCreate does.
     */
    private void Stop() {
        if (player != null) {
            player.stop();
            player.release();
            durationHandler.removeCallbacks(updateSeekBarTime);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The track plays on, but this screen's refresh loop ends with it.
        durationHandler.removeCallbacks(updateSeekBarTime);
    }

    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            //get current position
            timeElapsed = player.getCurrentPosition();
            //set seekbar progress
            seekbar.setProgress((int) timeElapsed);
            //set time remaining
            double timeRemaining = finalTime - timeElapsed;
            // Splits the remaining milliseconds into minutes and leftover seconds: 125300 ms gives
            // toMinutes 2, toSeconds 125, and 125 minus 120 is 5, so "2 min, 5 sec".
            duration.setText(String.format("%d min, %d sec",
                    TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining),
                    TimeUnit.MILLISECONDS.toSeconds((long) timeRemaining) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) timeRemaining))));

            //repeat again in 100 milliseconds
            durationHandler.postDelayed(this, 100);
        }
    };


    /**
     * Works from timeElapsed, which can be up to 100 ms behind the player. With finalTime 60000
     * and timeElapsed 59000, 61000 exceeds the track and nothing happens.
     */
    public void forward() {
        //only skip forward by forwardTime milliseconds if that stays within the track
        if ((timeElapsed + forwardTime) <= finalTime) {
            timeElapsed = timeElapsed + forwardTime;
            player.seekTo((int) timeElapsed);
        }

    }

    /**
     * The test is strictly greater than zero, so at exactly 2000 ms or at 1500 ms the button does
     * nothing rather than seeking to the start.
     */
    public void rewind() {
        //only skip back by backwardTime milliseconds if that stays after the start
        if ((timeElapsed - backwardTime) > 0) {
            timeElapsed = timeElapsed - backwardTime;
            player.seekTo((int) timeElapsed);
        }
    }

}
