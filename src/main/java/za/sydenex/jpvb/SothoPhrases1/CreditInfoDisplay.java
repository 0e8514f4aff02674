package za.sydenex.jpvb.SothoPhrases1;

import android.app.Activity;
import android.os.Bundle;

public class CreditInfoDisplay extends Activity {
	// Shows the credits; sets no result, so the PhrasePlayer plays on as before
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// CreditInfoDisplayTest reads this layout's first two views as the title and the credit
		// text.
		setContentView(R.layout.creditinfo);
	}
	
}
