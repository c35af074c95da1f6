/*
 * Sends HAL3 requests for stations, vehicles, bookings, credits and accounts, and reports each
 * result as a local broadcast whose action is the request's numeric id. Most public methods go
 * through requestWithAuthCheck or storeRequestWithAuthCheck. These either send at once with the
 * account's auth key, post a login event, or first log in again and fetch customer info before
 * rerunning the request. Posted requests either execute straight away or wait in a sorted queue
 * that dequeueNext drains as finishedRequest frees slots. Store, KML and mobility requests run on
 * their own async tasks.
 */
package de.fenvonia.flinkster.api.hal3;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import de.fenvonia.flinkster.api.DatabaseManager;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.customerfeedback.carrental.CustomerFeedbackRequest;
import de.fenvonia.flinkster.api.customerfeedback.carrental.GetCustomerFeedbackRequest;
import de.fenvonia.flinkster.api.events.LoginEvent;
import de.fenvonia.flinkster.api.hal3.credit.PurchaseTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsRequest;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequest;
import de.fenvonia.flinkster.api.hal3.kml.AsyncKMLRequestTask;
import de.fenvonia.flinkster.api.hal3.kml.KmlRequestObject;
import de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequest;
import de.fenvonia.flinkster.api.hal3.mobility.AsyncMobilityRequestTask;
import de.fenvonia.flinkster.api.hal3.mobility.request.MobilityRequestObject;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.TechnicalUser;
import de.fenvonia.flinkster.api.hal3.model.customerFeedback.CustomerFeedback;
import de.fenvonia.flinkster.api.hal3.requests.BookCar2GoRequest;
import de.fenvonia.flinkster.api.hal3.requests.BookVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.CancelBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.ChangeBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GeneratePasswordRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookVehicleAccessRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalDetailsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetBookingRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClassesByCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetClosestCityRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetInvoiceListRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetPetrolCardRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetStationsByGeoPosRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleOccupancyByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetVehiclesByStationRequest;
import de.fenvonia.flinkster.api.hal3.requests.HAL3RequestObject;
import de.fenvonia.flinkster.api.hal3.requests.ListCitiesRequest;
import de.fenvonia.flinkster.api.hal3.requests.LockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.hal3.requests.RedeemVoucherCodeRequest;
import de.fenvonia.flinkster.api.hal3.requests.UnlockVehicleRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.GetMulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityChargeStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityGasStationsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityProposalsRequest;
import de.fenvonia.flinkster.api.hal3.requests.multicity.MulticityRegStationsRequest;
import de.fenvonia.flinkster.api.hal3.responses.GetCustomerResponse;
import de.fenvonia.flinkster.api.hal3.responses.HAL3ResponseObject;
import de.fenvonia.flinkster.api.hal3.responses.LoginResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.calrilio.concierge.clientlib.ConciergeClient;
import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;
import java.util.concurrent.ConcurrentSkipListSet;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

public class HAL3Client {

	
	/**
	 * Holds pending low-priority posted requests; 100 is only the initial capacity. The queue is
	 * re-sorted by DistanceComparator after every insert and is always taken from index 0.
	 */
	private Vector<AsyncRequest> requestQueue = new Vector<AsyncRequest>(100);
	/**
	 * Ids of queued requests that dequeueNext has started and whose result handler has not yet
	 * called finishedRequest. Its size is the count the dequeue limit checks.
	 */
	private ConcurrentSkipListSet<Long> activeRequests = new ConcurrentSkipListSet<Long>();
	
	/**
	 * Static, so ids are unique across all client instances. The first id handed out is 0, and
	 * each call adds one.
	 */
	private static long generatedId = 0;
	
	@Inject
	protected TechnicalUser technicalUser;
	
	@Inject
	DatabaseManager databaseManager;

	@Inject
	Context applicationContext; 
	
	@Inject
	@Named("api")
	Logger apiLog;
	@Inject
	@Named("image")
	Logger imageLog;
	
	@Inject
	ConciergeClient conciergeClient;
	
	/**
	 * Asks the application to fill the injected fields, so a client built with new outside the
	 * injection adapter is still usable.
	 */
	public HAL3Client() {
		FlinksterAPIApplication.inject(this);
	}
	
	/**
	 * Goes through the store path instead of HALPostRequest, with the same three-way auth check as
	 * the posted lookups.
	 */
	public long getClosestCity(GetClosestCityRequest closestRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request closest cities");

		return storeRequestWithAuthCheck(closestRequest,handler,account);

	}
	
	public long getClassesByCity(GetClassesByCityRequest classesRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request classes by city");

		return storeRequestWithAuthCheck(classesRequest,handler,account);

	}

	/**
	 * Like most lookups below, this wraps the request in HALPostRequest and lets
	 * requestWithAuthCheck choose between sending now, logging in again, or asking the user to log
	 * in. The returned id is the broadcast action the handler listens on.
	 */
	public long getStation(GetStationRequest stationRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get station");

		return requestWithAuthCheck(new HALPostRequest(stationRequest),handler,account);
	}
	
	public long getVehicle(GetVehicleRequest vehicleRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get vehicle");

		return requestWithAuthCheck(new HALPostRequest(vehicleRequest),handler,account);
	}
	public long getPetrolCard(GetPetrolCardRequest petrolCardRequest, ResponseReceiver handler, Account account){
		apiLog.debug("request get petrol card");

		return requestWithAuthCheck(new HALPostRequest(petrolCardRequest),handler,account);
	}
	
	public long getVehiclesByStation(GetVehiclesByStationRequest vehiclesRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get vehicles by station");

		return requestWithAuthCheck(new HALPostRequest(vehiclesRequest),handler,account);
	}
	
	public long getCityList(ListCitiesRequest citiesRequest,ResponseReceiver handler, Account account){
		apiLog.debug("get city list");
		return requestWithAuthCheck(new HALPostRequest(citiesRequest), handler, account);
	}
	
	/**
	 * Needs no account or auth key. Without a URL it returns 0, registers nothing and runs
	 * nothing, so no broadcast follows. Otherwise the image request executes itself and reports
	 * through a normal result handler.
	 */
	public long getImage(GetImageRequest imageRequest,ResponseReceiver handler) {
	
		imageLog.debug("fetch image");
	
		long requestId = 0;
		
		if(imageRequest.getUrl() == null) {
			imageLog.debug("fetch image: no url");
		} else {

			requestId = generateRequestID();
			if(handler != null) {
				imageLog.debug("register receiver id {}",requestId);
				LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
						handler,
						new IntentFilter(String.valueOf(requestId)));
			}
			
			// storeResultHandler returns the plain resultHandler, so the image result is broadcast
			// with the usual extras under the new id.
			imageRequest.resultHandler(storeResultHandler(requestId));
			
			imageRequest.executeRequest();
		}
		
		return requestId;
	}

	public long getStationsByGeoPos(GetStationsByGeoPosRequest stationsRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get stations");

		return requestWithAuthCheck(new HALPostRequest(stationsRequest),handler,account);
	}
	
	public long getBookingProposals(GetBookingProposalsRequest proposalRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get booking proposals");
		return requestWithAuthCheck(new HALPostRequest(proposalRequest),handler,account);
	}
	public long getBookingProposalsDetail(GetBookingProposalDetailsRequest detailRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get booking detail proposals");
		
		return requestWithAuthCheck(new HALPostRequest(detailRequest),handler,account);
	}
	
	public long getStationProposals(GetStationProposalsRequest stationProposalRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get station proposals");

		return requestWithAuthCheck(new HALPostRequest(stationProposalRequest),handler,account);

	}
	/**
	 * Wrapped in MulticityProposalsRequest rather than HALPostRequest. The charge, gas and
	 * registration station requests below are already AsyncRequests and go in unwrapped.
	 */
	public long getMulticityProposals(GetMulticityProposalsRequest getMulticityProposalsRequest,
			ResponseReceiver handler, Account account) {
		apiLog.debug("request get multicity proposals");

		return requestWithAuthCheck(new MulticityProposalsRequest(getMulticityProposalsRequest),handler,account);

	}
	public long getMulticityChargeStations(MulticityChargeStationsRequest getMulticityChargeStations,
			ResponseReceiver handler, Account account) {
		apiLog.debug("request get multicity charge stations");

		return requestWithAuthCheck(getMulticityChargeStations, handler, account);

	}
	public long getMulticityGasStations(MulticityGasStationsRequest multicityGasRequest,
			ResponseReceiver handler, Account account) {
		apiLog.debug("request get multicity gas stations");

		return requestWithAuthCheck(multicityGasRequest, handler, account);

	}
	public long getMulticityRegStations(MulticityRegStationsRequest multicityRegRequest,
			ResponseReceiver handler, Account account) {
		apiLog.debug("request get multicity registration stations");

		return requestWithAuthCheck(multicityRegRequest, handler, account);

	}
	public long getBookingList(GetBookingListRequest bookignListRequest, ResponseReceiver handler, Account account){
		apiLog.debug("request get booking list");
		return requestWithAuthCheck(new HALPostRequest(bookignListRequest), handler, account);
	}
	public long getBooking(GetBookingRequest bookingRequest, ResponseReceiver handler, Account account){
		apiLog.debug("request get booking");

		return requestWithAuthCheck(new HALPostRequest(bookingRequest),handler,account);

	}
	
	public long bookVehicle(BookVehicleRequest bookRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request get vehicle");

		return requestWithAuthCheck(new HALPostRequest(bookRequest),handler,account);

	}
	public long cancelBooking(CancelBookingRequest cancelRequest, ResponseReceiver handler, Account account){
		apiLog.debug("request cancel booking");
		return requestWithAuthCheck(new HALPostRequest(cancelRequest),handler,account);
	}

	public long changeBooking(ChangeBookingRequest changeBookingRequest, ResponseReceiver handler, Account account) {

		apiLog.debug("request change booking");

		return requestWithAuthCheck(new HALPostRequest(changeBookingRequest), handler, account);

	}

	public long bookCar2Go(BookCar2GoRequest carRequest, ResponseReceiver handler, Account account){

		apiLog.debug("request book c2g");

		return requestWithAuthCheck(new HALPostRequest(carRequest), handler, account);

	}

	
	public long getBookingVehicleAccess(GetBookVehicleAccessRequest accessRequest, ResponseReceiver handler,
			Account account) {
		apiLog.debug("request get vehicle access");

		return requestWithAuthCheck(new HALPostRequest(accessRequest), handler, account);

	}
	
	public long getVehicleOccupancy(GetVehicleOccupancyByStationRequest occupancyRequest, ResponseReceiver handler,
			Account account) {
		apiLog.debug("request get occupancyRequest");

		return requestWithAuthCheck(new HALPostRequest(occupancyRequest), handler, account);

	}
	
	public long getInvoiceList(GetInvoiceListRequest invoiceRequest,ResponseReceiver handler,Account account){
		apiLog.debug("request get getInvoiceList");
		return requestWithAuthCheck(new HALPostRequest(invoiceRequest), handler, account);
	}

	public long getTravelCredits(TravelCreditsRequest creditsRequest, ResponseReceiver handler, Account account) {
		apiLog.debug("request getTravelCredits");
		return requestWithAuthCheck(new HALPostRequest(creditsRequest), handler, account);
	}

	public long purchaseTravelCredit(PurchaseTravelCreditRequest purchaseRequest, ResponseReceiver handler, Account account) {

		apiLog.debug("request purchaseTravelCredit");
		return requestWithAuthCheck(new HALPostRequest(purchaseRequest), handler, account);
	}
	
	public long getDamageList(GetDamageListRequest damageRequest,ResponseReceiver handler,Account account){
		apiLog.debug("request get getInvoiceList");
		return requestWithAuthCheck(new HALPostRequest(damageRequest), handler, account);
	}

	/**
	 * No receiver is passed, so nothing is registered to hear the result broadcast; the returned
	 * id is the only handle.
	 */
	public long lockVehicle(LockVehicleRequest request, Account account) {
		apiLog.debug("request lock vehicle");
		
		return requestWithAuthCheck(new HALPostRequest(request), null,account);

	}
	public long unlockVehicle(UnlockVehicleRequest request, ResponseReceiver handler,
			Account account) {
		apiLog.debug("request unlock vehicle");
		return requestWithAuthCheck(new HALPostRequest(request), handler, account);
	}
	
	/**
	 * KML and mobility requests skip the auth check and the queue. Each gets an id, a receiver and
	 * a result handler, then runs at once on its own parallel task.
	 */
	public long getStationZone(KmlRequestObject kmlRequest,ResponseReceiver handler) {
		apiLog.debug("request station zone");
		
		return kmlRequest(kmlRequest,handler);
	}

	@SuppressWarnings("unchecked")
	private long kmlRequest(KmlRequestObject kmlRequest,ResponseReceiver handler) {
		long requestId = generateRequestID();
		
		apiLog.debug("request {}",requestId);
		
		String handlerUuid = String.valueOf(requestId);
		
		registerReceiver(requestId, kmlRequest, handler, handlerUuid);
		
		IHAL3ResultHandler resultHandler = resultHandler(requestId);
		kmlRequest.resultHandler(resultHandler);
		
		AsyncKMLRequest request = new AsyncKMLRequest(kmlRequest);
		
		
		apiLog.debug("execute request");
		
		new AsyncKMLRequestTask().executeParallel(request);
		
		return requestId;
	}
	
	/**
	 * Executes immediately, bypassing the queue, the receiver and the auth key. The generated id
	 * is used only inside the request object, and nothing is returned.
	 */
	public void postCustomerFeedbackCarRental(CustomerFeedback feedback) {
		
		apiLog.debug("post customer feedback on car rental");
		
		executeRequest(new CustomerFeedbackRequest(new GetCustomerFeedbackRequest(generateRequestID()),feedback));
	}
	
	public long getGasStations(MobilityRequestObject mobilityRequest, ResponseReceiver handler) {
		apiLog.debug("request gas stations");
		return mobilityRequest(mobilityRequest, handler);
	}
	private long mobilityRequest(MobilityRequestObject mobilityRequest,
			ResponseReceiver handler) {
		long requestId = generateRequestID();
		
		apiLog.debug("request {}",requestId);
		
		String handlerUuid = String.valueOf(requestId);
		
		if(handler != null) {
			apiLog.debug("register receiver id {} for {}",requestId,mobilityRequest);
			LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
					handler,
					new IntentFilter(handlerUuid));
		}
		
		IHAL3ResultHandler resultHandler = resultHandler(requestId);
		// The handler is attached before the task starts, so the mobility result can reach it.
		mobilityRequest.resultHandler(resultHandler);
		
		AsyncMobilityRequest request = new AsyncMobilityRequest(mobilityRequest);
		
		apiLog.debug("execute request");
		
		new AsyncMobilityRequestTask().executeParallel(request);
		
		
		return requestId;
	}

    /**
     * Posts an anonymous LoginEvent subclass on the default EventBus. The request that led here is
     * not kept, so a subscriber has to get the user to log in and the caller has to ask again.
     */
    private void requestUserLogin() {
        EventBus.getDefault().post(new LoginEvent(){});
    }

    /**
     * For callers that build their own HAL3RequestObject. It keeps the object's own id and the
     * handler already set on it, registers no receiver and skips the account check.
     */
    public long request(HAL3RequestObject halRequest, String authKey) {
        return request(halRequest.getRequestId(), new HALPostRequest(halRequest), halRequest.resultHandler(), null, authKey);
    }

    /**
     * The id is reserved before the auth check, so the caller gets the same id whether the request
     * runs now or after a re-login. Example: with a valid key, the request is sent as id N. With
     * an expired key and stored login data, refreshAuthKey logs in under another id but reruns the
     * request as N. With an expired key and no login data, only a LoginEvent is posted, and N is
     * returned with no request behind it.
     */
    private long requestWithAuthCheck(AsyncRequest postRequest,
                                      ResponseReceiver handler, Account account) {

        long requestId = generateRequestID();

        IHAL3ResultHandler resultHandler = resultHandler(requestId);

        apiLog.debug("check session validity");

        // Try-out accounts are sent with their current key even when it has expired.
        if (!account.isAuthKeyExpired() || account.isTryOutAccount()) {
            requestId = request(requestId, postRequest, resultHandler, handler, account.getAuthKey());
        } else if(!account.isLoginDataAvailable()) {
            requestUserLogin();
        }
        else {
            refreshAuthKey(requestId, postRequest, resultHandler, handler, account);
        }

        return requestId;
    }
	/**
	 * Stamps the auth key, technical user, result handler and id onto the request before dispatch,
	 * because the task reads them when it runs. Higher-priority requests skip the queue and never
	 * enter activeRequests; all others are queued and may wait.
	 */
	private long request(final long requestId, AsyncRequest postRequest, final IHAL3ResultHandler resultHandler, final ResponseReceiver handler, final String authKey) {

		apiLog.debug("request {}",requestId);

		final String handlerUuid = String.valueOf(requestId);

		HAL3RequestObject HAL3Request = postRequest.getHalRequest();
		// The receiver is registered before the request can run, so the result broadcast has a
		// listener as soon as it is sent.
		registerReceiver(requestId, postRequest.getHalRequest(), handler, handlerUuid);



		HAL3Request.setAuthKey(authKey);
		HAL3Request.setTechnicalUser(technicalUser);
		HAL3Request.resultHandler(resultHandler);
		postRequest.setRequestId(requestId);


		if(postRequest.isHigherPriority()) {
			executeRequest(postRequest);
		} else {
			queueRequest(postRequest);
		}

		return requestId;
	}
	/**
	 * Logs in with the account's stored data under a separate id, with no receiver and no auth
	 * key. On success it fetches customer info with the fresh key, stores the key and customer
	 * JSON on the account, updates it in the database, and reruns the original request under its
	 * reserved id. It returns the login id, which requestWithAuthCheck does not use.
	 */
	private long refreshAuthKey(final long requestId, AsyncRequest postRequest,
			final IHAL3ResultHandler resultHandler, final ResponseReceiver handler, final Account account) {


        apiLog.debug("refresh auth key {}",requestId);

        final HAL3RequestObject halRequest = postRequest.getHalRequest();

		long loginRequestId = generateRequestID();


        final IHAL3ResultHandler loginHandler = new IHAL3ResultHandler() {

            @Override
            public void handleResponse(HAL3ResponseObject response) {

                LoginResponse loginResponse = (LoginResponse) response;

                final String authKey = loginResponse.getAuthKey();

                IHAL3ResultHandler customerHandler = new IHAL3ResultHandler() {

                    @Override
                    public void handleResponse(HAL3ResponseObject response) {


                        // The new key is saved only after the customer info call succeeds. If that
                        // call fails, the account keeps its old, expired key.
                        account.updateAuthKeyWithExpiration(authKey);
                        String customerJson = ((GetCustomerResponse)response).getCustomerInfoJSon();
                        account.setCustomerInfoJson(customerJson);

                        databaseManager.update(account);


                        rerunRequest(authKey, halRequest, requestId, resultHandler, handler, postRequest);
                    }


                    @Override
                    public void handleError(HAL3ResponseObject response) {
                        apiLog.debug("get customer error");

                        // Registers under the original id just before the error is broadcast,
                        // because this path never reaches rerunRequest.
                        registerReceiver(requestId, halRequest, handler, String.valueOf(requestId));
                        resultHandler.handleError(response);
                    }
                };

                apiLog.debug("fetching customer info after login");
                requestCustomerInfo(new GetCustomerRequest(), customerHandler, authKey);

            }


            @Override
            public void handleError(HAL3ResponseObject response) {

                apiLog.debug("login failure ");


                // Registers the caller's receiver here so it hears the failure broadcast (as the
                // customer-info error above does). On the success path the receiver is registered
                // later, inside rerunRequest.
                String requestHandlerId = String.valueOf(requestId);
                registerReceiver(requestId, halRequest, handler, requestHandlerId);

                resultHandler.handleError(response);

            }
        };

        HAL3RequestObject requestObject = new LoginRequest(account);
        HALPostRequest postLoginRequest = new HALPostRequest(requestObject);
        return request(loginRequestId, postLoginRequest, loginHandler, null, null);

	}

    /**
     * Picks the path from the HAL request itself. Store requests go back through storeRequest with
     * the bare HAL object; all others reuse the original AsyncRequest, so queueing and priority
     * apply as on a first attempt.
     */
    private void rerunRequest(String authKey,
                              HAL3RequestObject halRequest, long requestId,
                              IHAL3ResultHandler resultHandler, ResponseReceiver handler, AsyncRequest postRequest) {

        apiLog.debug("re-running request after login");

        if (halRequest.isStoreRequest()) {
            storeRequest(requestId, halRequest, resultHandler, handler, authKey);

        } else {
            request(requestId, postRequest, resultHandler, handler, authKey);
        }
    }

    /**
     * Does nothing for a null receiver. Otherwise it listens for the action equal to the id
     * string, which is the action resultHandler broadcasts on.
     */
    private void registerReceiver(long requestId, HAL3RequestObject halRequest, ResponseReceiver handler, String handlerUuid) {
        if (handler != null) {
            apiLog.debug("register receiver id {} for {}", requestId, halRequest);
            LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
                    handler,
                    new IntentFilter(handlerUuid));
        }
    }
	
	
	
	
	/**
	 * queueRequest holds the queue's monitor around this call.
	 */
	private void sortRequestQueue() {
		Collections.sort(requestQueue, new DistanceComparator());
	}
	
	/**
	 * Each new request triggers a full re-sort and one dequeue attempt. If the active limit is
	 * reached, the request stays queued until a finished request calls dequeueNext again.
	 */
	private void queueRequest(AsyncRequest request) {

		apiLog.debug("queue request, size {}",requestQueue.size());
		
		requestQueue.add(request);

		synchronized (requestQueue) {
			sortRequestQueue();
		}
		dequeueNext();
	}

	/**
	 * Starts at most one request per call. Each completion reported through resultHandler calls it
	 * again to pull the next one.
	 */
	private void dequeueNext() {
		
		apiLog.debug("dequeue, size {}, active {}",requestQueue.size(),activeRequests.size());
		
		// at most four queued requests run at the same time
		if(!requestQueue.isEmpty() && activeRequests.size() < 4) {
			// After sorting, index 0 holds the smallest distance, or the oldest entry among
			// requests that compare as equal.
			AsyncRequest request = requestQueue.remove(0);
			apiLog.debug("dequeued request {}",request.getRequestId());
			activeRequests.add(request.getRequestId());
			executeRequest(request);
		}

	}
	
	/**
	 * Called from every handler built by resultHandler. This includes higher-priority and store
	 * requests that never entered activeRequests: removing an absent id does nothing, but the
	 * dequeue attempt still runs.
	 */
	@SuppressWarnings("unchecked")
    private void finishedRequest(long requestId) {

        apiLog.debug("finished request {}", requestId);

		activeRequests.remove(requestId);
		
		dequeueNext();
	}

    /**
     * Shared by higher-priority requests, requests pulled from the queue, and the customer
     * feedback post.
     */
    private void executeRequest(AsyncRequest request) {

        apiLog.debug("execute request {}", request.getRequestId());

        new AsyncRequestTask().executeParallel(request);
    }
	
	/**
	 * Builds the handler that ends a request. It frees the request's slot first, then broadcasts
	 * to the action equal to the id. On success it sends REQUEST_ID, REQUEST_SUCCEEDED and RESULT;
	 * on failure it sends REQUEST_FAILED and the response's HAL3Error as RESULT_ERROR. Example: id
	 * 12 is broadcast under action "12", matching the IntentFilter registered for it.
	 */
	private IHAL3ResultHandler resultHandler(final long requestId) {

		final String uuid = String.valueOf(requestId);
		
		return new IHAL3ResultHandler() {

			@Override
			public void handleResponse(HAL3ResponseObject response) {
	
				apiLog.debug("handle response {}",requestId);
				
				finishedRequest(requestId);
				Intent broadcastResult = new Intent(uuid);
					
				broadcastResult.putExtra("REQUEST_ID",requestId);
				broadcastResult.putExtra("REQUEST_SUCCEEDED",true);
				broadcastResult.putExtra("RESULT",response);
				
				LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastResult);
			}

			@Override
			public void handleError(HAL3ResponseObject response) {
				HAL3Error error = response.getError();

				apiLog.debug("handle error {}", requestId);
				
				finishedRequest(requestId);

				Intent broadcastResult = new Intent(uuid);
				broadcastResult.putExtra("REQUEST_ID",requestId);
				broadcastResult.putExtra("REQUEST_FAILED",true);
				broadcastResult.putExtra("RESULT_ERROR",error);

				LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcastResult);
			}

		};
	}
	
	/**
	 * Uses the same three-way check as requestWithAuthCheck, but a valid key sends through
	 * storeRequest. On refresh, the HAL object is wrapped in HALPostRequest only so refreshAuthKey
	 * can read it back. rerunRequest then sends it on the store path if it reports itself as a
	 * store request.
	 */
	private long storeRequestWithAuthCheck(HAL3RequestObject halRequest,
			ResponseReceiver handler, Account account) {

		long requestId = generateRequestID();
		
		IHAL3ResultHandler resultHandler = storeResultHandler(requestId);
		
		
		apiLog.debug("check session validity");
		
		if(!account.isAuthKeyExpired()  || account.isTryOutAccount()) {
			requestId = storeRequest(requestId, halRequest, resultHandler, handler, account.getAuthKey());
		} else if(!account.isLoginDataAvailable()) {
			requestUserLogin();
		}
		else {
			refreshAuthKey(requestId, new HALPostRequest(halRequest), resultHandler, handler, account);
		} 
		
		return requestId;
	}

	
	/**
	 * Public, and takes the id from the caller. Store requests never enter the queue or
	 * activeRequests, and they run at once on AsyncStoreTask.
	 */
	public long storeRequest(long requestId, HAL3RequestObject halRequest, IHAL3ResultHandler resultHandler, ResponseReceiver receiver, String authKey) {


		apiLog.debug("store request {}", requestId);

		final String handlerUuid = String.valueOf(requestId);
		
		if(receiver != null) {
			apiLog.debug("register receiver id {}",requestId);
			LocalBroadcastManager.getInstance(applicationContext).registerReceiver(
					receiver,
					new IntentFilter(handlerUuid));
		}
		
		
		halRequest.resultHandler(resultHandler);
		
		halRequest.setTechnicalUser(technicalUser);
		
		halRequest.setAuthKey(authKey);
		
		halRequest.resultHandler(resultHandler);
		
		halRequest.setRequestId(requestId);
		
		executeStoreRequest(halRequest);
		
		return requestId;
	}
	
	private void executeStoreRequest(HAL3RequestObject request) {
		
		apiLog.debug("execute store request");
		
		new AsyncStoreTask().executeParallel(request);
		
	}

	/**
	 * Delegates to resultHandler, so store results are broadcast in the same way as posted ones.
	 */
	private IHAL3ResultHandler storeResultHandler(final long requestId) {


        return resultHandler(requestId);
    }
	
	

	/**
	 * Uses a fresh id and no receiver, so only the given handler learns the outcome; the login and
	 * refresh flows rely on this to chain their steps.
	 */
	private long requestCustomerInfo(GetCustomerRequest request,IHAL3ResultHandler customerHandler, String authenKey) {
		return request(generateRequestID(), new HALPostRequest(request),customerHandler, null, authenKey);
	}

	/**
	 * Orders requests by distance from the search location. Any pair that is not two
	 * GetStationProposalsRequests, or that fails otherwise, compares as equal, so the stable sort
	 * keeps such requests in the order they were queued.
	 */
	private class DistanceComparator implements Comparator<AsyncRequest>{

		@Override
		public int compare(AsyncRequest request0, AsyncRequest request1) {
			
			int result = 0;
			
			try {
				GetStationProposalsRequest proposalRequest0 = (GetStationProposalsRequest)request0.getHalRequest();
				GetStationProposalsRequest proposalRequest1 = (GetStationProposalsRequest)request1.getHalRequest();
				// Float.compare unboxes both values, so a null distance throws here and the
				// comparison falls to the catch, giving 0.
				Float distance0 = proposalRequest0.distanceFromSearchLocation();
				Float distance1 = proposalRequest1.distanceFromSearchLocation();
				
				result = Float.compare(distance0, distance1);
			} catch (Exception e) {
				// Logs every failed comparison, including the ClassCastException raised by any
				// request that is not a station proposal.
				apiLog.error("Comparator error",e);
			}
			
			return result;
		}
		
	}

	/**
	 * Goes through the same auth-checked posted path as the other lookups.
	 */
	public long getCustomerTravelCredit(GetCustomerTravelCreditRequest creditRequest,
			ResponseReceiver handler, Account account) {
		apiLog.debug("request get customerTravelCredit");
		
		return requestWithAuthCheck(new HALPostRequest(creditRequest),handler,account);

	}

	

	/**
	 * Sent without an account check and with a null auth key.
	 */
	public long resetPassword(GeneratePasswordRequest request, ResponseReceiver handler) {
		apiLog.debug("request resetPassword");
		
		long requestId = generateRequestID();
		
		IHAL3ResultHandler resultHandler = resultHandler(requestId);
		
		return request(requestId, new HALPostRequest(request),resultHandler,handler, null);
	}
	
	public long sendRedeemVoucherCode(RedeemVoucherCodeRequest request, ResponseReceiver receiver, Account account){
		apiLog.debug("request send redeemVoucherCode");
		return requestWithAuthCheck(new HALPostRequest(request),receiver,account);
	}
	
	/**
	 * Logs in, fetches customer info with the new key, merges the result into a stored account,
	 * and ensures a concierge user exists for its API UID. The caller's receiver is registered for
	 * the login id at once. Exactly one broadcast follows: the persisted Account on success, or
	 * the error from whichever step failed.
	 */
	public long login(final LoginRequest loginRequest,ResponseReceiver handler) {
		
		apiLog.debug("login request ");
		
		final long loginRequestId = generateRequestID();
		final String uuid = String.valueOf(loginRequestId);

				
		IHAL3ResultHandler loginResultHandler = new IHAL3ResultHandler() {
			
			@Override
			public void handleResponse(HAL3ResponseObject response) {
				apiLog.debug("login response ");
				
				LoginResponse loginResponse = (LoginResponse)response;
				final String authKey = loginResponse.getAuthKey();
				final Account inputAccount = loginResponse.getAccount();
				
				// The key is stored on the account that came back with the login response;
				// customer info is then requested with that account's key.
				inputAccount.updateAuthKeyWithExpiration(authKey);
				
				
				// Created here and completed later by whichever customer handler runs, so the
				// outcome extras join REQUEST_ID on the same intent.
				final Intent resultBroadcast = new Intent(uuid);

				resultBroadcast.putExtra("REQUEST_ID",loginRequestId);
				
				IHAL3ResultHandler customerHandler = new IHAL3ResultHandler() {
					
					@Override
					public void handleResponse(HAL3ResponseObject response) {

						String customerJson = ((GetCustomerResponse)response).getCustomerInfoJSon();
						
						Account persistedAccount = synchronizeAccountData(customerJson,inputAccount); 
						
						// The API UID used here was set from the concierge UID in
						// synchronizeAccountData.
						conciergeClient.ensureConciergeUser(String.valueOf(persistedAccount.getApiUID()));
						
						apiLog.debug("broadcast login result " + uuid);
						resultBroadcast.putExtra("RESULT", persistedAccount);
						resultBroadcast.putExtra("REQUEST_SUCCEEDED",true);
				
						LocalBroadcastManager
							.getInstance(applicationContext)
							.sendBroadcast(resultBroadcast);
					}
										
					@Override
					public void handleError(HAL3ResponseObject response) {
						HAL3Error error = response.getError();

						apiLog.debug("get customer error");
						
						apiLog.debug("broadcast login error " + uuid);
						resultBroadcast.putExtra("REQUEST_FAILED",true);
						resultBroadcast.putExtra("RESULT_ERROR",error);
						LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultBroadcast);
					}
				};
				
				apiLog.debug("fetching customer info after login");
				
				requestCustomerInfo(new GetCustomerRequest(),customerHandler,inputAccount.getAuthKey());
			}
			@Override
			public void handleError(HAL3ResponseObject response) {
				HAL3Error error = response.getError();
				
				
				
				Intent resultBroadcast = new Intent(uuid);

				resultBroadcast.putExtra("REQUEST_ID",loginRequestId);
				resultBroadcast.putExtra("REQUEST_FAILED",true);
				resultBroadcast.putExtra("RESULT_ERROR",error);
				
				apiLog.debug("broadcast error " + uuid);
				LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(resultBroadcast);

			}
		};
		

		
		return request(loginRequestId, new HALPostRequest(loginRequest),loginResultHandler, handler, null);
	}

	/**
	 * Synchronized on the client, so one login's lookups and insert or update do not interleave
	 * with another's. It looks up an existing account by customer number, then card number, then
	 * API UID, and stops at the first hit. An empty customer or card number skips that lookup.
	 */
	private synchronized Account synchronizeAccountData(String customerJson,
			Account inputAccount) {


        inputAccount.setCustomerInfoJson(customerJson);
		// Copies the concierge UID from the freshly set customer info into the API UID before the
		// lookups, so the third lookup can use it.
		long uid = inputAccount.getCustomerInfo().getConciergeUID();
		inputAccount.setApiUID(uid);
		Account savedAccount = null;
		if(!TextUtils.isEmpty(inputAccount.getCustomerNr())) {
			savedAccount = databaseManager.getAccountByCustomerNr(inputAccount.getCustomerNr());
		}
		if(savedAccount == null && !TextUtils.isEmpty(inputAccount.getCardNr())) {
			savedAccount = databaseManager.getAccountByCardNr(inputAccount.getCardNr());
		}

		if(savedAccount == null && inputAccount.getApiUID() != null) {
			savedAccount = databaseManager.getAccountByApiUID(inputAccount.getApiUID());
		}
		
		
		// When a stored account is found, the fresh login data is copied onto it and it is updated
		// in place. The encrypted password and crypt key are copied only when the password is
		// saved. Otherwise the stored encrypted password is cleared and the crypt key is left
		// unchanged.
		if(savedAccount != null) {
			savedAccount.updateAuthKeyWithExpiration(inputAccount.getAuthKey());
			savedAccount.setCustomerInfoJson(inputAccount.getCustomerInfoJson());
			savedAccount.setSavedPassword(inputAccount.getSavedPassword());
			savedAccount.setAccountName(inputAccount.getAccountName());
			savedAccount.setApiUID(inputAccount.getApiUID());
			if(inputAccount.getSavedPassword()) {
				savedAccount.setEncryptedPassword(inputAccount.getEncryptedPassword());
			savedAccount.setCryptKey(inputAccount.getCryptKey());
			} else {
				savedAccount.setEncryptedPassword(null);
			}

			databaseManager.update(savedAccount);
		} else {
			// When no account is found, the input account becomes the stored one. It is inserted
			// with its encrypted password removed unless saving the password was chosen.
			if(!inputAccount.getSavedPassword()) {
				inputAccount.setEncryptedPassword(null);
			}
			databaseManager.insert(inputAccount);
			savedAccount = inputAccount;
		}
		
		return savedAccount;
	}

	/**
	 * Post-increment: the first call returns 0, the next returns 1, and so on.
	 */
	private long generateRequestID()
	{
		return generatedId++;
	}

}
