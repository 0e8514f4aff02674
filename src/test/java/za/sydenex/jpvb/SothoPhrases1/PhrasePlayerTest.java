/*
 * Exercises the phrase player under Robolectric's media player, where every track lasts
 * Launch.TRACK_MS. In these tests finishTrack idles the main looper through a track and then runs
 * the next task. The tests read the shown title, each button's drawable resource id, the latest
 * toast and the playing state. Together they check English then Sesotho within each pair, the
 * toggle buttons, pause handling, a stray asset file and release on close. Each test starts a
 * fresh player, so toggles set in one test don't carry into another.
 */
package za.sydenex.jpvb.SothoPhrases1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sydenex.jpvb.SothoPhrases1.Launch.finishTrack;
import static za.sydenex.jpvb.SothoPhrases1.Launch.start;
import static za.sydenex.jpvb.SothoPhrases1.Launch.title;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhrasePlayerTest {
	
	/**
	 * Returns the resource id the button's drawable was created from, so a test can tell which
	 * icon a toggle shows without comparing images.
	 */
	static int icon(Activity player, int id) {
		return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
	
	/**
	 * Reads the field named mp by reflection, so renaming that field makes every caller fail at
	 * run time rather than at compile time.
	 */
	static MediaPlayer mediaPlayer(Activity player) {
		return ReflectionHelpers.getField(player, "mp");
	}
	
	/** Taps a button, checking the toast it shows and the icon it leaves */
	static void tap(Activity player, int id, String toast, int drawable) {
		player.findViewById(id).performClick();
		// Each button announces its new state with a toast, so the text shows which way the toggle
		// went.
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertEquals(drawable, icon(player, id));
	}
	
	@Test
	public void startLoadsThePhrasesAndPlaysTheFirstEnglishOne() throws Exception {
		PhrasePlayer player = (PhrasePlayer) start().get();
		assertEquals("Loaded 10 Phrases", ShadowToast.getTextOfLatestToast());
		assertEquals("1 Good morning", title(player));
		assertTrue(mediaPlayer(player).isPlaying());
		assertEquals(R.drawable.btn_pause, icon(player, R.id.btnPlay));
		
		assertEquals(10, player.playlistPhrases.size());
		assertEquals("1 Good morning - Dumela", player.playlistPhrases.get(0));
		assertEquals("2 How are you? - O kae?", player.playlistPhrases.get(1));
		assertEquals("9 I don't understand - Ha ke utlwisise", player.playlistPhrases.get(8));
		assertTrue(player.playlistPhrases.get(9).startsWith("10 Goodbye - "));
	}
	
	@Test
	public void aFileListedBeforeThePhrasesLeavesThePairsAsTheyAre() throws Exception {
		// an asset apk holding one text file, whose name sorts before the phrases'
		File apk = File.createTempFile("notes", ".apk");
		apk.deleteOnExit();
		// The zip holds one empty entry under assets/, which becomes a listed asset once the file
		// is added as an asset path.
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/00_notes.txt"));
		}
		// Set here because this activity is built directly rather than through Launch.start.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Launch.TRACK_MS, 0));
		ActivityController<PhrasePlayer> controller = Robolectric.buildActivity(PhrasePlayer.class);
		// The path is added before setup() creates the player, so the stray file is already listed
		// when the phrases load.
		controller.get().getAssets().addAssetPath(apk.getPath());
		// Guards the premise: if the stray file did not list first, the checks below would prove
		// nothing.
		assertEquals("00_notes.txt", controller.get().getAssets().list("")[0]);
		PhrasePlayer player = controller.setup().get();
		assertEquals("Loaded 10 Phrases", ShadowToast.getTextOfLatestToast());
		assertEquals("1 Good morning", title(player));
		assertEquals("1 Good morning - Dumela", player.playlistPhrases.get(0));
		assertEquals("9 I don't understand - Ha ke utlwisise", player.playlistPhrases.get(8));
		assertEquals(10, player.playlistPhrases.size());
	}
	
	@Test
	public void playbackRunsThroughEachPairAndBackToTheFirst() throws Exception {
		Activity player = start().get();
		List<String> titles = new ArrayList<String>();
		// Twenty finishes cover ten pairs of two tracks; index 0 is "1 Dumela" and the twentieth
		// wraps round to "1 Good morning".
		for (int track = 0; track < 20; track++) {
			finishTrack();
			titles.add(title(player));
		}
		assertEquals("1 Dumela", titles.get(0));
		assertEquals("2 How are you?", titles.get(1));
		assertEquals("2 O kae?", titles.get(2));
		assertEquals("10 Goodbye", titles.get(17));
		assertEquals("10 Sala hantle", titles.get(18));
		assertEquals("1 Good morning", titles.get(19));
	}
	
	@Test
	public void playButtonPausesAndResumes() throws Exception {
		Activity player = start().get();
		tapPlay(player);
		assertFalse(mediaPlayer(player).isPlaying());
		assertEquals(R.drawable.btn_play, icon(player, R.id.btnPlay));
		tapPlay(player);
		assertTrue(mediaPlayer(player).isPlaying());
		assertEquals(R.drawable.btn_pause, icon(player, R.id.btnPlay));
	}
	
	@Test
	public void thePauseAfterATrackLeavesTheButtonsFree() throws Exception {
		Activity player = start().get();
		// Idling one track length ends the first track but runs no further task, so the player
		// sits in its pause with the title unchanged.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launch.TRACK_MS));
		assertEquals("1 Good morning", title(player));
		assertFalse(mediaPlayer(player).isPlaying());
		// play/pause tapped in the pause holds playback there
		tapPlay(player);
		assertEquals(R.drawable.btn_play, icon(player, R.id.btnPlay));
		// Ten seconds is far longer than one track, so the unchanged title shows that the pause
		// was held and did not simply run on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("1 Good morning", title(player));
		assertFalse(mediaPlayer(player).isPlaying());
		// tapped again, playback goes on to the partner after the pause
		tapPlay(player);
		assertEquals(R.drawable.btn_pause, icon(player, R.id.btnPlay));
		// One track length is enough here for the held pause to end and the Sesotho partner to
		// start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Launch.TRACK_MS));
		assertEquals("1 Dumela", title(player));
	}
	
	private static void tapPlay(Activity player) {
		player.findViewById(R.id.btnPlay).performClick();
	}
	
	@Test
	public void englishOffPlaysOnlySesothoPhrases() throws Exception {
		Activity player = start().get();
		// With English off, each finish goes straight to the next Sesotho phrase, skipping every
		// English one.
		tap(player, R.id.btnForward, "No ENGLISH phrases", R.drawable.btn_forward_focused);
		String[] expected = { "1 Dumela", "2 O kae?", "3 Ke teng" };
		for (String phrase : expected) {
			finishTrack();
			assertEquals(phrase, title(player));
		}
		// Tapping again restores the plain icon and toast, showing that the button toggles.
		tap(player, R.id.btnForward, "Play English phrases", R.drawable.btn_forward);
	}
	
	@Test
	public void replayPlaysTheSamePhraseAgain() throws Exception {
		Activity player = start().get();
		tap(player, R.id.btnReplay, "Repeat last phrase", R.drawable.btn_replay_focused);
		finishTrack();
		finishTrack();
		// After two finishes the title is still the first phrase and playing, so with replay on a
		// finished phrase starts again instead of advancing.
		assertEquals("1 Good morning", title(player));
		assertTrue(mediaPlayer(player).isPlaying());
		tap(player, R.id.btnReplay, "Stop repeating", R.drawable.btn_replay);
		finishTrack();
		// With replay off, one finish moves on to the partner as usual.
		assertEquals("1 Dumela", title(player));
	}
	
	@Test
	public void sesothoTwicePlaysEachSesothoPhraseTwice() throws Exception {
		Activity player = start().get();
		tap(player, R.id.btnBackward, "Play non-English TWICE", R.drawable.btn_backward_focused);
		String[] expected = { "1 Dumela", "2 How are you?", "2 O kae?", "2 O kae?", "3 I am fine" };
		for (String phrase : expected) {
			finishTrack();
			assertEquals(phrase, title(player));
		}
	}
	
	@Test
	public void shuffleAlwaysStartsAPairWithItsEnglishPhrase() throws Exception {
		PhrasePlayer player = (PhrasePlayer) start().get();
		tap(player, R.id.btnShuffle, "Play in random order", R.drawable.btn_shuffle_focused);
		// The pair already begun still ends with its own Sesotho phrase; only the next pair is
		// chosen at random.
		finishTrack();
		assertEquals("1 Dumela", title(player));
		finishTrack();
		String english = title(player);
		finishTrack();
		String sesotho = title(player);
		// The number before the first space names the pair; it counts from 1, hence the minus one
		// into playlistPhrases.
		String pair = english.substring(0, english.indexOf(' '));
		assertTrue(english, player.playlistPhrases.get(Integer.parseInt(pair) - 1).startsWith(english + " - "));
		assertEquals(pair, sesotho.substring(0, sesotho.indexOf(' ')));
	}
	
	@Test
	public void longPausesAtLeastDoubleTheWaitAfterASesothoPhrase() throws Exception {
		Activity player = start().get();
		tap(player, R.id.btnRepeat, "Long pauses", R.drawable.btn_repeat_focused);
		finishTrack();
		// Timing starts after the first finish, which leaves "1 Dumela" playing.
		long begun = SystemClock.uptimeMillis();
		finishTrack();
		// after 01s_Dumela.mp3 the short pause is 14 * 80 + 600 ms
		assertEquals(Launch.TRACK_MS + 2 * (14 * 80 + 600), SystemClock.uptimeMillis() - begun);
		assertEquals("2 How are you?", title(player));
		tap(player, R.id.btnRepeat, "Short pauses", R.drawable.btn_repeat);
	}
	
	@Test
	public void closingThePlayerReleasesTheMediaPlayer() throws Exception {
		ActivityController<? extends Activity> controller = start();
		MediaPlayer mp = mediaPlayer(controller.get());
		// Taking the lifecycle down to destroy must leave the media player in END, the state a
		// MediaPlayer reaches after release().
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(mp).getState());
	}
}
