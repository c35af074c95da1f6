/*
 * Wraps a vehicle's image lookup as a request that runs locally. Instead of sending JSON,
 * executeRequest hands the request to the injected ImageStore. The constructor injects the store
 * first, then copies the vehicle's UID and image path, and getUrl turns that path into an absolute
 * URL.
 */
package de.fenvonia.flinkster.api.hal3.requests;

import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ImageStore;
import de.fenvonia.flinkster.api.hal3.model.Vehicle;
import de.fenvonia.flinkster.api.hal3.responses.GetImageResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;

import javax.inject.Inject;

public class GetImageRequest extends StoreRequest {

	@Inject
	ImageStore imageStore;

	private String uid;
	private String urlPath;

	/**
	 * Every construction path must run injection, so the public constructor chains to this one
	 * before it touches the vehicle.
	 */
	private GetImageRequest() {
		FlinksterAPIApplication.inject(this);
	}

	public GetImageRequest(Vehicle vehicle) {
		this();
		this.uid = vehicle.requestUID();
		this.urlPath = vehicle.imageUrlPath();
	}

	public static String normalizedUrl(String zoneURL) {

		String urlString;
		if (zoneURL.contains("flinkster.de")) {

			if (zoneURL.contains("http"))
				urlString = "";
			else
				urlString = "https://";

		} else if (zoneURL.contains("https://s3")) {
			urlString = "";
		} else {
			urlString = "https://www.flinkster.de";
		}

		return urlString + zoneURL;
	}

	public String getUrl() {

		// Returns null early because normalizedUrl would throw on a null path.
		if (urlPath == null)
			return null;

		return normalizedUrl(urlPath);
	}

	@Override
	public boolean executeRequest() {
		this.imageStore.loadImage(this);
		// Reports success as soon as the store call returns; this method does not check the
		// outcome.
		return true;
	}

	@Override
	public HAL3ResponseObject getResponseObject() {
		// The response carries the raw path, not the normalized URL.
		return new GetImageResponse(urlPath, uid);
	}
}
