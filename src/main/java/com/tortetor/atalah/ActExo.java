/*
 * Plays a remote video in the platform VideoView and overlays subtitle cues. SubtitleTask
 * downloads the SRT text, and parseCues fills cueTimes and cueTexts as parallel lists; only then
 * is showCue posted. From then on showCue reruns every 200 ms on the main thread, matching the
 * playback position to a cue, until onDestroy removes it.
 */
package com.tortetor.atalah;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.qualavex.atalahomp.JsonUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the video at extra "url" and shows, as timed text, the cues of the SRT subtitle file that
 * extra "subtitle" points at.
 */
public class ActExo extends AppCompatActivity {

    /**
     * Matches a cue's time line. Groups 1-4 are the start's hours, minutes, seconds and
     * milliseconds, and groups 5-8 are the end's, with either a comma or a dot before the
     * milliseconds.
     */
    private static final Pattern CUE_TIME = Pattern.compile(
            "(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d\\d):(\\d\\d)[,.](\\d{3})");

    VideoView videoView;
    TextView subtitleView;
    final ArrayList<long[]> cueTimes = new ArrayList<>();
    final ArrayList<String> cueTexts = new ArrayList<>();
    private final Handler handler = new Handler();

    private final Runnable showCue = new Runnable() {
        @Override
        public void run() {
            long position = videoView.getCurrentPosition();
            String text = "";
            for (int i = 0; i < cueTimes.size(); i++) {
                // The start is inclusive and the end exclusive; when cues overlap, the last
                // matching one in file order wins, and no match clears the text.
                if (cueTimes.get(i)[0] <= position && position < cueTimes.get(i)[1]) {
                    text = cueTexts.get(i);
                }
            }
            subtitleView.setText(text);
            handler.postDelayed(this, 200);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actexo);
        videoView = findViewById(R.id.video);
        subtitleView = findViewById(R.id.text);

        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        videoView.start();

        String subtitle = getIntent().getStringExtra("subtitle");
        if (subtitle != null) {
            new SubtitleTask().execute(subtitle);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the self-reposting cue update, which would otherwise keep running after the screen
        // is gone.
        handler.removeCallbacks(showCue);
        super.onDestroy();
    }

    /** Reads the cues of an SRT file: a time line "start --> end", then the text up to a blank line. */
    void parseCues(String srt) {
        // Carriage returns are dropped first so CRLF files split the same way; blocks break at
        // blank or whitespace-only lines.
        for (String block : srt.replace("\r", "").split("\n\\s*\n")) {
            String[] lines = block.trim().split("\n");
            for (int i = 0; i < lines.length; i++) {
                Matcher m = CUE_TIME.matcher(lines[i]);
                // The first time line in a block starts the cue. Lines before it, such as the cue
                // number, are skipped, and a block without a time line adds nothing.
                if (m.find()) {
                    cueTimes.add(new long[]{millis(m, 1), millis(m, 5)});
                    StringBuilder text = new StringBuilder();
                    for (int j = i + 1; j < lines.length; j++) {
                        text.append(j > i + 1 ? "\n" : "").append(lines[j]);
                    }
                    cueTexts.add(text.toString());
                    break;
                }
            }
        }
    }

    private static long millis(Matcher m, int group) {
        // For example, 00:01:02,500 gives ((0 * 60 + 1) * 60 + 2) * 1000 + 500 = 62500 ms.
        return ((Long.parseLong(m.group(group)) * 60 + Long.parseLong(m.group(group + 1))) * 60
                + Long.parseLong(m.group(group + 2))) * 1000 + Long.parseLong(m.group(group + 3));
    }

    class SubtitleTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return JsonUtils.getJSONString(params[0]);
        }

        @Override
        protected void onPostExecute(String srt) {
            // The isFinishing check keeps the repeating update from starting for a screen that is
            // already closing; a failed download leaves the video without subtitles.
            if (srt != null && !isFinishing()) {
                parseCues(srt);
                handler.post(showCue);
            }
        }
    }
}
