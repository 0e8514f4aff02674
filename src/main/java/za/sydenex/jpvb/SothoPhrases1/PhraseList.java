package za.sydenex.jpvb.SothoPhrases1;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class PhraseList extends ListActivity {
	// Shows the phrase pairs and hands the chosen one back to the PhrasePlayer
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playlist);
		
		// The player passes the phrase pairs as an ArrayList under "phraselist", one row per pair.
		@SuppressWarnings("unchecked")
		ArrayList<String> phrases = (ArrayList<String>) getIntent().getSerializableExtra("phraselist");
		setListAdapter(new ArrayAdapter<String>(this, R.layout.playlist_item, phrases));
	}
	
	/**
	 * Selecting a row returns its position, which PhrasePlayer doubles to reach the pair's English track
	 * */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent in = new Intent();
		// The "songIndex" key and result code 100 are what the PhrasePlayer acts on; Back returns
		// neither, so it plays on.
		in.putExtra("songIndex", position);
		setResult(100, in);
		finish();
	}
	
}
