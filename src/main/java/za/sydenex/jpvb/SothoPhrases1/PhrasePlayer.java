package za.sydenex.jpvb.SothoPhrases1;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class PhrasePlayer extends Activity implements MediaPlayer.OnCompletionListener {
	// Start the PhrasePlayer 
	
	private ImageButton btnPlay;
	private ImageButton btnForward;
	private ImageButton btnBackward;
	private ImageButton btnReplay;
	private ImageButton btnRepeat;
	private ImageButton btnShuffle;
	private ImageButton btnPlaylist;
	private ImageButton btnInfo;
	private ImageView btnAfrimage;
	private TextView songTitleLabel;
	private MediaPlayer mp;
	private int currentSongIndex = 1;
	private int lastSongIndex = 0;
	private boolean isShuffle = false;
	private boolean playEnglish = true;
	private boolean firstEnglish = false;
	private boolean mustRepeat = false;
	private boolean repeat2nd = false;
	private boolean replay = false;
	private int pauseMultiplier = 1;
	// Runs the next track once the pause after a track is over; pausing is true until then.
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean pausing = false;
	
	private ArrayList<String> trackNames;
	
	public ArrayList<String> playlistPhrases;
	
	private ArrayList<String> trackPhrases;
	private String phrase = "";
	private static final String[] EXTENSIONS = new String[] {
		".mp3"
	};
	AssetManager assets;
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		
		// All player buttons
		btnPlay = findViewById(R.id.btnPlay);
		btnForward = findViewById(R.id.btnForward);
		btnBackward = findViewById(R.id.btnBackward);
		btnReplay = findViewById(R.id.btnReplay);
		btnRepeat = findViewById(R.id.btnRepeat);
		btnShuffle = findViewById(R.id.btnShuffle);
		btnPlaylist = findViewById(R.id.btnPlaylist);
		btnInfo = findViewById(R.id.btnInfo);
		
		// Song Title Label
		songTitleLabel = findViewById(R.id.songTitle);
		btnAfrimage = findViewById(R.id.afrImage);
		
		// Mediaplayer
		mp = new MediaPlayer();
		// Without this listener onCompletion never runs, and playback stops after one track.
		mp.setOnCompletionListener(this); // Important
		
		assets = getAssets();
		
		trackNames = new ArrayList<String>();
		playlistPhrases = new ArrayList<String>();
		trackPhrases = new ArrayList<String>();
		
		addTracks(getTracks());
		
		// Playback starts immediately with index 0, the first English track.
		playSong(0);
		
		/**
		 * Play button click event plays a song and changes button to pause image
		 * pauses a song and changes button to play image
		 * */
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// check for already playing, or for the pause before the next track
				if (mp.isPlaying() || pausing) {
					// This null check comes after mp.isPlaying() has already been called on mp.
					if (mp != null) {
						handler.removeCallbacksAndMessages(null);
						pausing = false;
						mp.pause();
						// Changing button image to play button
						btnPlay.setImageResource(R.drawable.btn_play);
					}
				} else {
					// Resume song
					if (mp!=null) {
						mp.start();
						// Changing button image to pause button
						btnPlay.setImageResource(R.drawable.btn_pause);
					}
				}
				
			}
		});
		/**
		 * Forward button click event
		 * Toggles whether the English phrases are played
		 * */
		btnForward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if ( playEnglish ) {
					playEnglish = false;
					Toast.makeText( getApplicationContext(), "No ENGLISH phrases", Toast.LENGTH_SHORT ).show();
					btnForward.setImageResource(R.drawable.btn_forward_focused);
				} else {
					playEnglish = true;
					Toast.makeText( getApplicationContext(), "Play English phrases", Toast.LENGTH_SHORT ).show();
					btnForward.setImageResource(R.drawable.btn_forward);
				}
				
			}
		});
		
		/**
		 * Toggle replaying the last phrase.
		 */
		btnReplay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				if ( replay ) {
					replay = false;
					Toast.makeText( getApplicationContext(), "Stop repeating", Toast.LENGTH_SHORT ).show();
					btnReplay.setImageResource(R.drawable.btn_replay);
				} else {
					replay = true;
					Toast.makeText( getApplicationContext(), "Repeat last phrase", Toast.LENGTH_SHORT ).show();
					btnReplay.setImageResource(R.drawable.btn_replay_focused);
				}
				
			}
		});
		
		/**
		 * Allow pause duration to be doubled
		 */
		btnRepeat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ( pauseMultiplier == 2 ) {
					pauseMultiplier = 1;
					Toast.makeText( getApplicationContext(), "Short pauses", Toast.LENGTH_SHORT ).show();
					btnRepeat.setImageResource(R.drawable.btn_repeat);
				} else {
					pauseMultiplier = 2;
					Toast.makeText( getApplicationContext(), "Long pauses", Toast.LENGTH_SHORT ).show();
					btnRepeat.setImageResource(R.drawable.btn_repeat_focused);
				}
			}
		});
		
		/**
		 * Allow the non-English phrases to be played twice.
		 */
		btnBackward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if ( repeat2nd ) {
					repeat2nd = false;
					Toast.makeText( getApplicationContext(), "Play phrases once", Toast.LENGTH_SHORT ).show();
					btnBackward.setImageResource(R.drawable.btn_backward);
				} else {
					repeat2nd = true;
					Toast.makeText( getApplicationContext(), "Play non-English TWICE", Toast.LENGTH_SHORT ).show();
					btnBackward.setImageResource(R.drawable.btn_backward_focused);
				}
				
			}
		});
		
		/**
		 * Allow phrases to be shuffled into a random order.
		 */
		btnShuffle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isShuffle){
					isShuffle = false;
					Toast.makeText( getApplicationContext(), "Play in sequence", Toast.LENGTH_SHORT ).show();
					btnShuffle.setImageResource(R.drawable.btn_shuffle);
				}else{
					isShuffle = true;
					Toast.makeText( getApplicationContext(), "Play in random order", Toast.LENGTH_SHORT ).show();
					btnShuffle.setImageResource(R.drawable.btn_shuffle_focused);
				}
			}
		});
		
		/**
		 * Open the phrase list so a phrase can be selected
		 */
		
		btnPlaylist.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "assembling phrase list", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(getApplicationContext(), PhraseList.class);
				// The paired display strings go to the list activity, and its position maps back
				// through the doubling in onActivityResult.
				i.putExtra("phraselist", playlistPhrases);
				startActivityForResult(i, 100);
				
			}
		});
		
		btnAfrimage.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "fetching the credits", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(getApplicationContext(), CreditInfoDisplay.class);
				startActivityForResult(i, 100);
			}
		});
		
		btnInfo.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplicationContext(), "fetching the credits", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(getApplicationContext(), CreditInfoDisplay.class);
				startActivityForResult(i, 100);
			}
		});
		
	}
	
	//  Lists the files in the root of the assets, or null if they can't be read.
	
	private String[] getTracks() {
		String files[] = null;
		try {
			
			files = getAssets().list("");
			
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(
					getBaseContext(),
					e.getMessage(),
					Toast.LENGTH_LONG).show();
		}
		return files;
	}
	
	//  Only files with extensions in the EXTENSIONS attribute are kept.
	//  Builds the user friendly phrases from the file names.
	//  The phrases will be at the corresponding index position in the trackNames array.  
	//  This effectively 'glues' the files in the assets with the user friendly phrases in the playlist
	private void addTracks(String[] files) {
		if (files != null) {
			
			for (int i = 0; i < files.length; i++) {
				if (trackChecker(files[i])) {
					trackNames.add(files[i]);
					// this phrase's index in trackNames and trackPhrases
					int k = trackNames.size() - 1;
					
					//  convert the phrase from file name to phrase, dropping the extension
					
					phrase = files[i].substring(0,2) + " " + files[i].substring(4,files[i].length() - 4).replace("_", " ");
					
					// Only the first 18 phrases (pairs 01 to 09) have the leading character dropped.
					if ( k < 18 ) {
						phrase = phrase.substring(1, phrase.length());
					}
					
					  //  swap out [ for '  and swap ] for ?
					phrase = phrase.replace("[", "'");
					trackPhrases.add(phrase.replace("]", "?"));
					
					// Odd positions close a pair. Even indexes hold the English phrase and odd
					// indexes hold the other-language phrase, and one playlist entry is made per
					// pair.
					if ( k % 2 != 0 ) {
						//  pair each phrase with the one before it for the playlist
						phrase =  trackPhrases.get(k);
						phrase = phrase.substring(2, phrase.length());
						playlistPhrases.add( trackPhrases.get(k - 1) + " - " + phrase );
						
					}
				}
			}
			// Each phrase is two files, so half the track count is reported.
			Toast.makeText(getBaseContext(), "Loaded " + Integer.toString(trackNames.size()/2) + " Phrases", Toast.LENGTH_SHORT).show();
		}
	}
	
	private boolean trackChecker(String trackToTest) {
		boolean found = false;
		for (int j = 0; j < EXTENSIONS.length; j++) {
			// This is a substring match, not a suffix test, so "a.mp3.txt" also passes.
			if (trackToTest.contains(EXTENSIONS[j])) {
				found = true;
				break;
			}
			
		}
		return found;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// super.onActivityResult is important.
		super.onActivityResult(requestCode,resultCode,data);
		
		// check the result code
		
		if (resultCode == 100) {
			// get the selected phrase index back
			lastSongIndex = ( data.getExtras().getInt("songIndex") * 2 ) ;
			currentSongIndex = lastSongIndex + 1;			
			firstEnglish = false;
			playSong(lastSongIndex);
		}
	}
	
	/**
	 * Function to play a song that has been selected from the playlist
	 * */
	public void playSong(int songIndex){
		// Play song
		try {
			// a track that starts now replaces one that waits for its pause
			handler.removeCallbacksAndMessages(null);
			pausing = false;
			mp.reset();
			AssetFileDescriptor assetDescriptor;
			// Indexes into trackNames, which must not be empty. If no .mp3 assets exist, the get
			// call throws IndexOutOfBoundsException, which is not caught below.
			assetDescriptor = assets.openFd( trackNames.get( songIndex ) );
			mp.setDataSource(assetDescriptor.getFileDescriptor(), assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			assetDescriptor.close();
			mp.prepare();
			mp.start();
			// Displaying Song title
			String songTitle =  trackPhrases.get(songIndex);
			songTitleLabel.setText(songTitle);
			
			// Changing Button Image to pause image
			btnPlay.setImageResource(R.drawable.btn_pause);
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * On Song Playing completed
	 * if repeat is off then play next song
	 * if repeat is on play same song again
	 * */
	@Override
	public void onCompletion(MediaPlayer arg0) {
		long pause;
		// The pause after a track depends on which half of the pair it was. After an English
		// track (even index) the pause is always 700 ms. After the other phrase the pause
		// grows with the file-name length. For example, a 20-character name gives
		// (20*80+600)*1 = 2200 ms, or 4400 ms with long pauses.
		if ( ( lastSongIndex % 2 ) ==  0 ) {
			pause = 700;
		} else {
			// trackNames must hold lastSongIndex here. An empty list throws
			// IndexOutOfBoundsException.
			pause = ( ( trackNames.get( lastSongIndex ).length() * 80 ) + 600 ) * pauseMultiplier;
		}
		// The next track is posted to start after the pause, so button taps are not held up.
		pausing = true;
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// check for repeat is ON or OFF
				if(replay){
					// repeat current Phrase
					playSong(lastSongIndex);
				}else{
					lastSongIndex = currentSongIndex;
					// After the English half plays, this steps on to its partner at index+1 without
					// calling nextIndex, so the pair stays together.
					if( ( ( currentSongIndex % 2 ) == 0 ) & firstEnglish ) {
						firstEnglish = false;
						currentSongIndex = currentSongIndex + 1;
						playSong( lastSongIndex );
					} else {
						firstEnglish = false;
						// check for repeat is ON or OFF
						if(mustRepeat){
							mustRepeat = false;
							playSong(lastSongIndex);
						}else{
							// play selected song
							nextIndex();
							playSong( lastSongIndex );
						}
				
					}
				}
			}
		}, pause);
	}
	
	/**
	 * Select the next phrase for playing
	 * Can be shuffled or played in sequence
	 * Remember the last phrase in case of replay or repeat
	 * */
	public void nextIndex() {
		
		// holds the previous currentSongIndex
		lastSongIndex = currentSongIndex;
		
		// check if next song is there or not
		if(isShuffle){
			Random rand = new Random();
			// Shuffle only picks even indexes, so a random pick always lands on the start of a
			// pair. With 10 tracks it gives 0, 2, 4, 6 or 8.
			currentSongIndex = rand.nextInt( ( trackNames.size() / 2 ) )  * 2 ;
		} else if(currentSongIndex < ( trackNames.size() -1)){
			// Rounds up to the next even index. Index 3 gives 4, and index 4 also gives 4, so the
			// pair start is kept.
			currentSongIndex = ( ( currentSongIndex + 1 ) / 2 ) * 2;
		}else{
			// play first song
			currentSongIndex = 0;
		}
		
		if ( playEnglish ) {
			firstEnglish = true;
		} else {
			firstEnglish = false;
			// When English is off, the English track is skipped and playback jumps straight to the
			// odd partner.
			currentSongIndex = currentSongIndex + 1;
		}
		
		if ( repeat2nd ) {
			mustRepeat = true;
		} else {
			mustRepeat = false;
		}
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		// Frees the native player. mp must not be used after this.
		mp.release();
	}
	
}
