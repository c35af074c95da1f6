/*
 * A booking info field that is filled by the Google Places autocomplete screen rather than by
 * typing. It reuses the parent text layout and setup, then sends focus and clicks on valueView to
 * launch autocomplete and turns off key and text input. The launch only happens when the view's
 * context is an Activity, which receives the result under the PLACE_AUTOCOMPLETE request code.
 * initPlaceField sets the shown text directly.
 */
package de.fenvonia.flinkster.booking.info

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.InputType
import android.view.View

import com.seltetec.core.logging.TraceLog
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.location.places.AutocompleteFilter
import com.google.android.gms.location.places.ui.PlaceAutocomplete

import de.fenvonia.flinkster.api.hal3.model.booking.BookingInfoSubmission
import de.fenvonia.flinkster.constants.RequestCode
import de.fenvonia.multicity.R

class BookingInfoPlace(submissionInfo: BookingInfoSubmission) : BookingInfoText(submissionInfo) {

    override fun viewResource(): Int {
        return R.layout.booking_info_text
    }

    override fun setupInfoView(infoView: View?) {
        super.setupInfoView(infoView)

        valueView.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    startPlaceAutocompleteIntent(infoView?.context)
                }
            }
        }
        valueView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                startPlaceAutocompleteIntent(infoView?.context)
            }
        })

        // Clears any key listener on the field, so key events reach no handler here.
        valueView.setOnKeyListener(null)

        // The field is only filled from the autocomplete result, never by typing
        valueView.inputType = InputType.TYPE_NULL
        // With focus off, a tap goes to the click listener, which opens autocomplete.
        valueView.isFocusable = false
    }

    private fun startPlaceAutocompleteIntent(context: Context?) {
        // Only an Activity can start a screen for a result, so any other context does nothing, and
        // so does a null one from a null infoView.
        if (context is Activity) {
            try {
                // The filter holds one type only, so addresses (2) and establishments (34) are
                // both offered with no type filter (0).
                val typeFilter = AutocompleteFilter.Builder()
                    .setTypeFilter(0)
                    .build()
                val intent: Intent = PlaceAutocomplete.IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                    .setFilter(typeFilter)
                    .build(context)
                // The enum ordinal is the request code, so result handling must compare against
                // that same ordinal.
                context.startActivityForResult(intent, RequestCode.PLACE_AUTOCOMPLETE.ordinal)
            } catch (e: GooglePlayServicesRepairableException) {
                // Play services errors are only logged, so no screen opens and the field stays as
                // it was.
                TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: $e")
            } catch (e: GooglePlayServicesNotAvailableException) {
                TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: $e")
            }
        }
    }

    fun initPlaceField(text: String) {
        valueView.text = text
    }

}
