/*
 * Checks that the picture and the info button both open the credits screen for a result. The
 * credits screen must show the app title and a text that mentions Sesotho. Leaving it with Back
 * must hand the player a result that leaves the first track as the title, still playing. The
 * result goes back to the player by hand through receiveResult.
 */
package za.sydenex.jpvb.SothoPhrases1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static za.sydenex.jpvb.SothoPhrases1.Launch.start;
import static za.sydenex.jpvb.SothoPhrases1.Launch.title;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditInfoDisplayTest {
	
	@Test
	public void pictureAndInfoButtonOpenTheCredits() throws Exception {
		Activity player = start().get();
		// Both controls run the same checks on one player, so the second pass also proves that the
		// first return left the player able to open the credits again.
		for (int control : new int[] { R.id.afrImage, R.id.btnInfo }) {
			player.findViewById(control).performClick();
			assertEquals("fetching the credits", ShadowToast.getTextOfLatestToast());
			IntentForResult opened = shadowOf(player).getNextStartedActivityForResult();
			assertEquals(CreditInfoDisplay.class.getName(), opened.intent.getComponent().getClassName());
			
			// The credits activity is built from the very intent the player asked to start, as
			// Android would launch it.
			Activity credits = Robolectric.buildActivity(CreditInfoDisplay.class, opened.intent).setup().get();
			// The layout's root is the first child of the content frame; the checks below rely on
			// the title being its first child and the credit text its second.
			ViewGroup content = (ViewGroup) ((ViewGroup) credits.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals("Sotho Phrases", ((TextView) content.getChildAt(0)).getText().toString());
			assertTrue(((TextView) content.getChildAt(1)).getText().toString().contains("Sesotho"));
			
			credits.onBackPressed();
			// Back finishes the credits without setting a result of its own, so the player gets
			// the shadow's default code and intent.
			shadowOf(player).receiveResult(opened.intent, shadowOf(credits).getResultCode(), shadowOf(credits).getResultIntent());
			assertEquals("1 Good morning", title(player));
			assertTrue(PhrasePlayerTest.mediaPlayer(player).isPlaying());
		}
	}
}
