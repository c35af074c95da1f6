/*
 * Builds a dialog of three RatingBars. Both buttons turn the current ratings into a
 * CustomerFeedback built from the booking argument, the vehicle, the injected technical user and
 * the current account. The positive button passes it with canceled false to
 * FeedbackOpinionActivity under IntentKeys.CUSTOMER_FEEDBACK. The negative one posts it to
 * hal3Client directly with canceled true. The three injected fields are filled in
 * BaseDialogFragment's constructor.
 */
package de.fenvonia.flinkster.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.model.booking.Booking;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.Ratings;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.feedback.FeedbackOpinionActivity;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Asks for three ratings of the rental that has ended (1 to 4 stars each). Going on opens the
 * screen for likes and dislikes with the feedback; declining sends it as canceled.
 */
public class FeedbackDialogFragment extends BaseDialogFragment {

    @Inject
    HAL3Client hal3Client;

    @Inject
    AccountManager accountManager;

    /**
     * Its username is sent with every feedback, whichever account is current.
     */
    @Inject
    TechnicalUser technicalUser;

    public static FeedbackDialogFragment newInstance(Booking booking) {
        FeedbackDialogFragment f = new FeedbackDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("booking", booking);
        f.setArguments(args);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No parent is passed because the view is handed to the builder via setView rather than to
        // a container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_feedback, null);
        // Final so both button listeners can read the bars; the array order is the order of the
        // values in Ratings.
        final RatingBar[] ratings = {(RatingBar) view.findViewById(R.id.rating_1),
                (RatingBar) view.findViewById(R.id.rating_2), (RatingBar) view.findViewById(R.id.rating_3)};

        return getDialogBuilder(getActivity())
                .setTitle(R.string.feedback_title)
                .setView(view)
                .setPositiveButton(R.string.feedback_next, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), FeedbackOpinionActivity.class);
                        // Nothing is sent here; the feedback travels on to
                        // FeedbackOpinionActivity, which gets the ratings as they stood at the
                        // press.
                        startActivity(intent.putExtra(IntentKeys.CUSTOMER_FEEDBACK.name(), feedback(false, ratings)));
                    }
                })
                .setNegativeButton(R.string.feedback_decline, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Posted without a receiver, so the outcome of the post is not handled in
                        // this dialog.
                        hal3Client.postCustomerFeedbackCarRental(feedback(true, ratings));
                    }
                })
                .create();
    }

    /**
     * Reads the booking from the arguments on each call, so the dialog needs no field that could
     * be lost when it is recreated.
     */
    private CustomerFeedback feedback(boolean canceled, RatingBar[] ratings) {
        Booking booking = (Booking) getArguments().getSerializable("booking");
        Vehicle vehicle = booking.getVehicle();
        // The cast truncates, so a rating of 2.5 becomes 2. The booking must carry a vehicle with
        // a company, and an account must be current.
        return new CustomerFeedback(canceled, new Ratings((int) ratings[0].getRating(),
                (int) ratings[1].getRating(), (int) ratings[2].getRating()), booking.getUid(),
                vehicle.getCompany().getShortName(), technicalUser.username, vehicle.getLicensePlate(),
                accountManager.getCurrent().getCustomerNr());
    }
}
