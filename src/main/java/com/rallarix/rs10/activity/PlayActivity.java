/*
 * Plays the video at the URL passed in the "url" intent extra, with standard playback controls,
 * and shows a short toast when playback finishes.
 */
package com.rallarix.rs10.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import com.rallarix.y10.R;

public class PlayActivity extends SimpleBaseActivity {
	private VideoView videoView;
	/**
	 * The initial value is always replaced in onCreate by the "url" extra.
	 */
	String pathString = "http://203.0.113.10/resource/video/%E5%8A%A8%E7%94%BB%E7%89%87/%E7%8C%AB%E5%92%8C%E8%80%81%E9%BC%A0/%E7%AC%AC1%E9%9B%86.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		// Requires extras on the starting intent; the URL string is parsed as given.
		pathString = getIntent().getExtras().getString("url");
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnCompletionListener(new CompletionListener());
		videoView.setVideoURI(Uri.parse(pathString));
		videoView.start();
	}

	/**
	 * Only shows a toast; the player is left at its end.
	 */
	private class CompletionListener implements MediaPlayer.OnCompletionListener {
		@Override
		public void onCompletion(MediaPlayer mp) {
			Toast.makeText(PlayActivity.this, "播放完成", Toast.LENGTH_SHORT).show();
		}
	}
}
