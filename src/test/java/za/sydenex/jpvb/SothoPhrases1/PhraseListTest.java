/*
 * Drives the phrase list from the player's playlist button and checks its rows and the result it
 * returns. The list is built from the intent the player started, and its ten rows must match the
 * player's playlistPhrases in order. Back must leave the current track alone. Tapping the second
 * row must start that pair's English track and then its Sesotho partner.
 */
package za.sydenex.jpvb.SothoPhrases1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sydenex.jpvb.SothoPhrases1.Launch.finishTrack;
import static za.sydenex.jpvb.SothoPhrases1.Launch.start;
import static za.sydenex.jpvb.SothoPhrases1.Launch.title;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {
	
	@Test
	public void choosingARowPlaysThatPairAndBackChangesNothing() throws Exception {
		PhrasePlayer player = (PhrasePlayer) start().get();
		
		player.findViewById(R.id.btnPlaylist).performClick();
		assertEquals("assembling phrase list", ShadowToast.getTextOfLatestToast());
		IntentForResult opened = shadowOf(player).getNextStartedActivityForResult();
		assertEquals(PhraseList.class.getName(), opened.intent.getComponent().getClassName());
		PhraseList list = Robolectric.buildActivity(PhraseList.class, opened.intent).setup().get();
		ListView rows = list.getListView();
		// One row per phrase pair, each holding the player's "number English - Sesotho" string.
		assertEquals(10, rows.getAdapter().getCount());
		for (int row = 0; row < 10; row++) {
			assertEquals(player.playlistPhrases.get(row), rows.getAdapter().getItem(row));
		}
		assertEquals("1 Good morning - Dumela", ((TextView) rows.getChildAt(0)).getText().toString());
		
		// Back leaves the list with no result code 100, and the player plays on
		list.onBackPressed();
		assertTrue(list.isFinishing());
		// The list's result is forwarded to the player by hand; after Back it carries no code 100,
		// so the title stays on the first pair.
		shadowOf(player).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("1 Good morning", title(player));
		
		// A finished activity is not reused, so a fresh list is built from the same intent for the
		// second path.
		list = Robolectric.buildActivity(PhraseList.class, opened.intent).setup().get();
		// Row 1 is the second pair: position 1 doubled gives track 2, so the title becomes "2 How
		// are you?" and the next finish moves to "2 O kae?".
		shadowOf(list.getListView()).performItemClick(1);
		assertTrue(list.isFinishing());
		shadowOf(player).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		assertEquals("2 How are you?", title(player));
		finishTrack();
		assertEquals("2 O kae?", title(player));
	}
}
