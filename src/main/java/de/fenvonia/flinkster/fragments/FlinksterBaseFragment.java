/*
 * Base fragment that logs each lifecycle step through an injected Logger and turns error results
 * delivered in intents into snackbars. The constructor injects the fragment through
 * FlinksterAPIApplication before its first log call, because logActivity is unset until that
 * injection has run.
 */
package de.fenvonia.flinkster.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.hal3.error.CustomFaultCode;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.FragmentErrorHandler;
import de.fenvonia.flinkster.error.IErrorHandler;
import de.fenvonia.multicity.R;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class FlinksterBaseFragment extends Fragment {

	@Inject
	@Named("activity")
	Logger logActivity;

	public FlinksterBaseFragment() {

		FlinksterAPIApplication.inject(this);

		logActivity.debug("create {}", this.getClass().getSimpleName());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logActivity.debug("activity created {}", this.getClass().getSimpleName());
	}

	@Override
	public void onResume() {
		super.onResume();

		logActivity.debug("resume {}", this.getClass().getSimpleName());

	}

	@Override
	public void onPause() {
		super.onPause();

		logActivity.debug("pause {}", this.getClass().getSimpleName());

	}

	@Override
	public void onStart() {
		super.onStart();
		logActivity.debug("start {}", this.getClass().getSimpleName());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		logActivity.debug("destroy {}", this.getClass().getSimpleName());

	}

	/**
	 * Reads the HAL3Error stored under RESULT_ERROR and shows it on this fragment's view, with the
	 * generic request error text as the fallback. Nothing happens while the fragment is not added,
	 * since getView, getActivity and getString depend on it. ACCESS_DENIED faults are not shown
	 * here. The intent must carry the error, and the error must have a non-null fault code.
	 */
	protected void handleError(Intent intent) {
		if (isAdded()) {
			HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");

			logActivity.debug("handle error {}, {}", error.getFaultCode(), error.getFaultString());

			if (!error.getFaultCode().equals(CustomFaultCode.ACCESS_DENIED.getValue())) {
				IErrorHandler errorHandler = new FragmentErrorHandler(getView(), getActivity());
				errorHandler.handle(error, getString(R.string.error_request));
			}
		}
	}
}
