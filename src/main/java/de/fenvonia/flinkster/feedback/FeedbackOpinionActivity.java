/*
 * Collects free-text likes and dislikes for a car rental feedback passed in through the intent,
 * posts it, and then either offers an app rating dialog or closes. onCreate wires both buttons to
 * onClick. onClick fills the feedback in prepareFeedback and sends it through HAL3Client before
 * deciding whether to finish.
 */
package de.fenvonia.flinkster.feedback;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.constants.LegacyPrefKeys;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.dialog.RateAppDialogFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

public class FeedbackOpinionActivity extends BaseActivity implements View.OnClickListener {

	private View buttonSend;
	private View buttonCancel;
	private EditText likeText;
	private EditText dislikeText;

	@Inject
	HAL3Client hal3Client;

	@Inject
	SharedPreferences preferences;

	@Inject
	GoogleAnalyticManager analyticManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_opinion);

		buttonSend = findViewById(R.id.opinion_send);
		buttonSend.setOnClickListener(this);
		buttonCancel = findViewById(R.id.opinion_cancel);
		buttonCancel.setOnClickListener(this);

		likeText = (EditText) findViewById(R.id.opinion_like);
		dislikeText = (EditText) findViewById(R.id.opinion_dislike);
	}

	@Override
	protected void onResume() {
		super.onResume();

		analyticManager.sendScreen("feedback-text");
	}

	@Override
	public void onClick(View v) {

		// Cancel is handled exactly like send, so the feedback is posted whichever button is
		// pressed.
		if (v.getId() == R.id.opinion_send || v.getId() == R.id.opinion_cancel) {
			CustomerFeedback customerFeedback = prepareFeedback();
			hal3Client.postCustomerFeedbackCarRental(customerFeedback);

			// The rating dialog appears only for a best rating when the NO_RATE_APP_POP_UP
			// preference is unset or false; in that branch the activity is not finished here.
			if (customerFeedback.hasBestRating() && !preferences.getBoolean(LegacyPrefKeys.NO_RATE_APP_POP_UP.name(), false)) {

				DialogFragment newFragment = new RateAppDialogFragment();
				newFragment.show(getSupportFragmentManager(), "rateAppDialog");
			} else {
				finish();
			}
		}
	}

	private CustomerFeedback prepareFeedback() {
		// Expects the intent to carry the CustomerFeedback under the CUSTOMER_FEEDBACK key; the
		// extra is cast and its ratings are used directly.
		CustomerFeedback customerFeedback = (CustomerFeedback) getIntent().getSerializableExtra(
				IntentKeys.CUSTOMER_FEEDBACK.name());

		// Blank or whitespace-only input leaves the existing like value untouched rather than
		// clearing it; the dislike field below follows the same rule.
		String like = likeText.getText().toString().trim();
		if (!TextUtils.isEmpty(like)) {
			customerFeedback.getRatings().setLike(like);
		}

		String dislike = dislikeText.getText().toString().trim();
		if (!TextUtils.isEmpty(dislike)) {
			customerFeedback.getRatings().setDislike(dislike);
		}
		return customerFeedback;
	}

}
