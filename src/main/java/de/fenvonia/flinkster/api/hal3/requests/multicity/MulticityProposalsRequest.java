package de.fenvonia.flinkster.api.hal3.requests.multicity;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.Request;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.R;
import de.fenvonia.flinkster.api.hal3.AsyncRequest;
import de.fenvonia.flinkster.api.hal3.model.multicity.MCProposalError;
import de.fenvonia.flinkster.api.hal3.responses.GetMulticityProposalsResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import java.io.IOException;

/**
 * Sends a GetMulticityProposalsRequest to the Multicity backend:
 * GET {hal_api_3_url_multicity}/proposals?lat={latitude}&amp;lon={longitude}, no body. The result
 * is a JSON array of proposals, read with Gson by GetMulticityProposalsResponse.parseResult(String).
 * The station wrappers of this package build their GETs the same way, each with its own path.
 */
public class MulticityProposalsRequest extends AsyncRequest {

	/**
	 * Package-private so the station requests send the same User-Agent.
	 */
	static final String USER_AGENT = "flinkster.android/2.1";

	public MulticityProposalsRequest(GetMulticityProposalsRequest proposalsRequest) {
		super(proposalsRequest);
	}

	private GetMulticityProposalsRequest proposalsRequest() {
		// The cast holds because the only constructor takes a GetMulticityProposalsRequest.
		return (GetMulticityProposalsRequest) getHalRequest();
	}

	@Override
	public Request getRequest() {
		// The search location comes from the wrapped request, not from a field of this class.
		return locationRequest(getBaseURL(), proposalsRequest().getSearchLocation());
	}

	@Override
	public String getBaseURL() {
		return multicityUrl("/proposals");
	}

	/**
	 * The Gson parse replaces the streaming one. A result Gson cannot read, or one that is not a
	 * list, becomes an error that keeps the searched location.
	 */
	@Override
	protected void parseResponse(String resultJson, HAL3ResponseObject response) throws IOException {
		GetMulticityProposalsResponse proposalsResponse = (GetMulticityProposalsResponse) response;
		// Only runtime exceptions are caught here; Gson reports malformed JSON with one. An
		// IOException still reaches the caller.
		try {
			proposalsResponse.parseResult(resultJson);
		} catch (RuntimeException e) {
			proposalsResponse.setCustomError(new MCProposalError(
					proposalsResponse.getSearchLocation(), "exception", String.valueOf(e.getMessage())));
		}
	}

	/**
	 * The Multicity base address (without a trailing slash) followed by the given path.
	 */
	static String multicityUrl(String path) {
		String base = FlinksterAPIApplication.instance.getString(R.string.hal_api_3_url_multicity);
		// Strips every trailing slash so the path's own leading slash is not doubled. For example,
		// "base//" plus "/gas" gives "base/gas".
		while (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return base + path;
	}

	/**
	 * GET of the given address with the location as query parameters "lat" and "lon".
	 */
	static Request locationRequest(String url, LatLng location) {
		HttpUrl httpUrl = HttpUrl.parse(url);
		// HttpUrl.parse returns null for text it cannot read as an http or https URL. That case
		// becomes an exception here.
		if (httpUrl == null) {
			throw new IllegalArgumentException("invalid multicity url " + url);
		}
		HttpUrl withLocation = httpUrl.newBuilder()
				.addQueryParameter("lat", String.valueOf(location.latitude))
				.addQueryParameter("lon", String.valueOf(location.longitude))
				.build();
		return new Request.Builder()
				.url(withLocation)
				.header("User-Agent", USER_AGENT)
				.get()
				.build();
	}
}
