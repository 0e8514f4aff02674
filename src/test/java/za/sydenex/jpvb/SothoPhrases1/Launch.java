package za.sydenex.jpvb.SothoPhrases1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric, its host here: mvn test -Dtest=Launch
 * Robolectric's MediaPlayer stands in for the phone's and plays no sound; each track lasts TRACK_MS.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	/**
	 * Length the fake MediaPlayer reports for every source; tests that time waits count from this.
	 */
	static final int TRACK_MS = 1000;
	
	/** Starts the activity that the manifest names as launcher */
	static ActivityController<? extends Activity> start() throws ClassNotFoundException {
		// Set before the activity is built, because the player prepares its first track during
		// setup.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Resolving the class by name keeps these tests on whatever activity the manifest
		// launches.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, launch).setup();
	}
	
	/** Lets the playing track run to its end, then the player's pause, which starts the next track */
	static void finishTrack() {
		// idleFor lets the track complete; runToNextTask then jumps the clock over the pause to
		// the task that starts the next track.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_MS));
		shadowOf(Looper.getMainLooper()).runToNextTask();
	}
	
	static String title(Activity player) {
		return ((TextView) player.findViewById(R.id.songTitle)).getText().toString();
	}
	
	@Test
	public void run() throws ClassNotFoundException {
		Activity player = start().get();
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("Playing: " + title(player));
		// Six finished tracks pass pairs 1 to 3 and end on pair 4's English phrase.
		for (int track = 0; track < 6; track++) {
			finishTrack();
			System.out.println("Playing: " + title(player));
		}
	}
}
