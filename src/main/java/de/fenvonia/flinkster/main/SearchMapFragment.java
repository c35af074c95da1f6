package de.fenvonia.flinkster.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.seltetec.core.logging.TraceLog;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.AppMode;
import de.fenvonia.flinkster.api.DataManager;
import de.fenvonia.flinkster.api.hal3.model.FLatLng;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.SearchSettings;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.booking.delegates.ApiClientHelper;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.fragments.LayerPickerFragment;
import de.fenvonia.flinkster.map.MapLayerManager;
import de.fenvonia.flinkster.map.event.MarkerDataAvailableEvent;
import de.fenvonia.flinkster.map.event.PolygonAvailableEvent;
import de.fenvonia.flinkster.map.generic.IMapFragment;
import de.fenvonia.flinkster.uimanager.SnackbarManager;
import de.fenvonia.flinkster.utils.PermissionUtils;
import de.fenvonia.flinkster.utils.PromotionUtils;
import de.fenvonia.multicity.R;
import de.greenrobot.event.EventBus;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;

import permissions.dispatcher.PermissionRequest;

/**
 * Map fragment that runs layer searches for the visible area and handles deep links, place search
 * and the location permission. Each instance injects itself on construction, listens for account
 * changes and event bus updates from onCreate, and releases all three in onDestroy.
 */
public class SearchMapFragment extends SupportMapFragment
    implements AccountChangeListener, FragmentIdentifier, MapLayerManager.OnSearchCompletedListener,
        IMapFragment {

  /**
   * Both levels are 14, so a deep link, a place result and the search panel all land at the same
   * zoom. isZoomTooHigh refuses searches below 13, so either value must stay at 13 or above or the
   * move that follows will only show the zoom-in warning.
   */
  private static float DefaultZoomLevel = 14.0f;
  private static float SearchZoomLevel = 14.0f;

  // base latitude span used to estimate the visible area
  private static double BaseLatitude = 0.00045596044250117984;

  // base longitude span used to estimate the visible area
  private static double BaseLongitude = 0.0004824623465538025;

  @Inject
  @Named("activity")
  Logger logActivity;

  @Inject
  @Named("map")
  Logger logMap;

  @Inject
  SearchSettings searchSettings;

  @Inject
  DataManager dataManager;

  @Inject
  AccountManager accountManager;

  @Inject
  GoogleAnalyticManager googleAnalytic;

  @Inject
  AppMode appMode;

  @Inject
  MapLayerManager layerManager;

  @Inject
  SharedPreferences preferences;

  // the listener id from the AccountManager
  private int accountChangeListenerId;

  // google maps instance
  protected GoogleMap map;

  private ApiClientHelper apiClientHelper;

  /**
   * Set when a search is requested before getMapAsync has delivered a map. initMap clears it and
   * runs the search, unless a pending deep link moves the map first.
   */
  private boolean searchPending; // search task is waiting for map availability
  private Menu menuBar; // menu bar items
  private boolean isSearchPanelOpenned; // to find out whether the search panel is openned
  private BaseMainActivity mainActivity;
  private long lastZoomInWarningTs;
  /**
   * Set by handleDeepLink when the map is not ready yet. initMap applies it and then clears it.
   */
  private LatLng pendingDeepLinkLocation;

  /**
   * Creates a new instance.
   */
  public SearchMapFragment() {
    // Fields are injected here rather than in onCreate, so every field is set even before the
    // fragment is attached.
    FlinksterApplication.inject(this);
  }

  /**
   * Creates a new instance.
   */
  protected static SearchMapFragment newInstance(FLatLng deepLinkLocation) {
    // The location is stored in the arguments, so it survives fragment recreation. Only FLatLng
    // goes in, because onCreate casts it back to that type.
    SearchMapFragment fragment = new SearchMapFragment();
    Bundle args = new Bundle();

    // put the proper argument
    args.putSerializable("deep_link_arg", deepLinkLocation);
    fragment.setArguments(args);

    // done
    return fragment;
  }

  /**
   * Creates a new instance.
   */
  public static SearchMapFragment newInstance() {
    // An empty Bundle is still set, because onCreate calls getArguments().getSerializable()
    // without a null check.
    SearchMapFragment fragment = new SearchMapFragment();

    // put the proper argument
    Bundle args = new Bundle();
    fragment.setArguments(args);

    // done
    return fragment;
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle onSavedInstanceState) {
    logActivity.debug("onCreate {}", this);
    super.onCreate(onSavedInstanceState);

    // listen to account updates
    accountChangeListenerId = accountManager.addAccountChangeListener(this);
    layerManager.setSearchCompletedListener(this);

    // the world center unless something better is known
    LatLng location = new LatLng(0., 0.);

    // deep link location
    FLatLng deepLink = (FLatLng) getArguments().getSerializable("deep_link_arg");
    if (deepLink != null) {
      location = deepLink.latLng();
      // also pending, so initMap moves there even when an earlier search location is known
      handleDeepLink(location);
    }
    // Device rotation
    else if (onSavedInstanceState != null) {
      double lat = onSavedInstanceState.getDouble("lat.center.map.state");
      double lon = onSavedInstanceState.getDouble("lon.center.map.state");
      location = new LatLng(lat, lon);
    }
    // first start
    else if (appMode.isTestMode()) {
      location = dataManager.defaultMapCenter();
    }

    // A final copy is needed so the anonymous callback can capture it.
    final LatLng lng = location;

    // initialize the map view
    MapsInitializer.initialize(getActivity());
    getMapAsync(new OnMapReadyCallback() {
      @Override public void onMapReady(GoogleMap googleMap) {
        initMap(googleMap, lng, layerManager);
      }
    });

    // use the event bus to load map layers
    layerManager.registerEventBus();
    // Registration is needed to receive the onEventMainThread callbacks below. It is undone in
    // onDestroy, which also clears the layers first.
    EventBus.getDefault().register(this);
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onAttach(android.app.Activity)
   */
  @Override
  public void onAttach(Activity activity) {

    super.onAttach(activity);

    logMap.debug("attached, map null {}", map == null);

    // hook to the option menu
    setHasOptionsMenu(true);
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    logActivity.debug("onActivityCreated " + this);
    super.onActivityCreated(savedInstanceState);

    // The cast requires every host activity to be a BaseMainActivity. The search menu and onStop
    // use this reference.
    mainActivity = (BaseMainActivity) getActivity();
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onStart()
   */
  @Override
  public void onStart() {
    logMap.debug("onStart " + this);
    super.onStart();

    searchSettings.validateStartTime();
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();

    // some debug output
    logMap.debug("resume {}", this.getClass().getSimpleName());

    googleAnalytic.sendScreen("map");

    boolean showEMDialog = getResources().getBoolean(R.bool.show_em_dialog);
    if (showEMDialog && !appMode.isTestMode()) {
      PromotionUtils.showEMPromotion(preferences, getChildFragmentManager());
    }
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    logMap.debug("save state");
    super.onSaveInstanceState(outState);

    // only with an available map
    if (map != null) {

      // acquire the map's center
      LatLng location = mapCenter(map);

      // save the location and register it in the storage
      if (location != null) {
        // These keys must match the ones read in onCreate. Nothing is saved when no valid bounds
        // exist (mapCenter returns null), and onCreate would then read 0.0, which falls back to
        // the last stored center.
        outState.putDouble("lat.center.map.state", location.latitude);
        outState.putDouble("lon.center.map.state", location.longitude);
        dataManager.setMapCenter(location);
      }
    }

    if (apiClientHelper != null) {
      apiClientHelper.onSaveInstanceState(outState);
    }
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onStop()
   */
  @Override
  public void onStop() {
    logMap.debug("onStop " + this);
    stopRefreshAnimation();

    if (apiClientHelper != null) {
      apiClientHelper.onStop();
    }

    // The search menu and panel are closed on stop, so they never show open after a return to the
    // fragment.
    if (isSearchPanelOpenned) {
      dismissSearchPanelMenu();
      mainActivity.closeSearchPanel();
    }

    super.onStop();
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    logMap.debug("destroy " + this.getClass().getSimpleName());

    // remove the account listener
    accountManager.removeAccountChangeListener(accountChangeListenerId);

    // deregister layer manager event bus
    layerManager.clearAll();
    layerManager.unregisterEventBus();
    EventBus.getDefault().unregister(this);
  }

  /* (non-Javadoc)
   * @see de.fenvonia.flinkster.map.MapLayerManager.OnSearchCompletedListener#onSearchComplete(
   * java.util.List)
   */
  @Override
  public void onSearchComplete(final List<HAL3Error> errors) {
    stopRefreshAnimation();

    // This Handler is bound to the calling thread's looper, so this must run on a thread that has
    // one, normally the main thread. Errors are shown one at a time, 3 seconds apart, so that each
    // message stays visible. An empty list shows nothing. The chain ends once the fragment is no
    // longer attached.
    final Handler handler = new Handler();
    Runnable runnable = new Runnable() {

      private int current = 0;

      @Override
      public void run() {
        // a new error was discovered?
        if (current < errors.size() && getActivity() != null) {
          // get the next error
          HAL3Error error = errors.get(current);

          // display the error
          ((BaseActivity) getActivity()).handleError(error);

          // increment the pointer
          current++;

          // run the runnable again
          handler.postDelayed(this, 3_000L);
        }
      }
    };

    // post the first error handling
    handler.post(runnable);
  }

  /* (non-Javadoc)
   * @see de.fenvonia.flinkster.auth.AccountChangeListener#onAccountChange(de.fenvonia.flinkster.api
   * .persistent.Account)
   */
  @Override
  public void onAccountChange(Account account) {
    // refresh the view when there are some changes on the account
    if (map != null) {
      // A changed account invalidates the current results, so all layers are cleared and the
      // search runs again. Before the map exists nothing happens.
      menuRefreshAction(map);
    }
  }

  /**
   * @see PolygonAvailableEvent
   */
  public void onEventMainThread(PolygonAvailableEvent event) {
    layerManager.updateZoneLayer(event.getLayerId(), event.getCoordinates(), this);
  }

  /**
   * @see MarkerDataAvailableEvent
   */
  public void onEventMainThread(MarkerDataAvailableEvent event) {

    layerManager.updateMarkerLayer(event.getLayerId(), event.getFreshers(), this);
  }

  @Override
  public int getFragmentId() {
    return R.id.nav_item_map;
  }

  /**
   * Deep links can arrive before getMapAsync has finished. Only the latest pending location is
   * kept.
   */
  public void handleDeepLink(LatLng latLng) {
    // Update the map with location from DeepLink, if map was already created
    if (map != null) {
      updateNewMapLocation(latLng, map);
    } else {
      // If not we store the latLng for later use
      pendingDeepLinkLocation = latLng;
    }
  }

  private void showLayerPicker() {

    // create the dialog
    LayerPickerFragment pickerFragment = LayerPickerFragment.newInstance();

    // locate the fragment manager
    FragmentManager fragmentManager = getChildFragmentManager();

    // create the dialog transaction
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

    // add the fragment
    fragmentTransaction.add(pickerFragment, "layer.dialog");
    // Allowing state loss lets the picker open even after onSaveInstanceState. The dialog may then
    // be lost on recreation.
    fragmentTransaction.commitAllowingStateLoss();
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#getActivity()
   */
  @Override
  public Activity getCurrentActivity() {
    return getActivity();
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onCreateOptionsMenu(android.view.Menu, android.view
   * .MenuInflater)
   */
  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    // empty the menu items
    menu.clear();

    logMap.debug("create option menu");
    // Kept so the search panel can later swap between fragment_map and search_panel_menu.
    menuBar = menu;
    // inflate the option menu
    inflater.inflate(R.menu.fragment_map, menu);

    MenuItem item = menu.findItem(R.id.menu_layer);

    boolean isShowLayerSelection = getResources().getBoolean(R.bool.show_layer_selection);
    if (item != null && !isShowLayerSelection) {
      item.setVisible(false);
    }
  }

  private void startRefreshAnimation() {
    // start the refresh on the option menu
    if (getActivity() != null & isVisible()) {
      logMap.debug("start refresh animation");
      ProgressWheel progressWheel =
          (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
      progressWheel.setVisibility(View.VISIBLE);
      progressWheel.spin();
    }
  }

  private void stopRefreshAnimation() {
    // stops the refresh
    logMap.debug("stop refresh animation");
    if (getActivity() != null) {
      ProgressWheel progressWheel =
          (ProgressWheel) getActivity().findViewById(R.id.progress_wheel);
      progressWheel.setVisibility(View.GONE);
      progressWheel.stopSpinning();
    }
  }

  /**
   * Always returns true, so a refresh counts as handled even when the zoom check blocks the
   * search.
   */
  private boolean menuRefreshAction(GoogleMap map) {

    // get rid of the current layers
    layerManager.clearAll();

    // start the search, but only if not too far away
    runSearchWithHeightCheck(searchSettings, map);

    return true;
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onOptionsItemSelected(android.view.MenuItem)
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean handled = true;

    if (map == null) {
      // Any menu action before the map is ready only shows a notice, but still counts as handled.
      SnackbarManager.showMultiLinesBar(getView(), getString(R.string.map_not_ready), Snackbar.LENGTH_LONG);
    } else {
      // handle item selection
      final int id = item.getItemId();
      if (id == R.id.menu_refresh) {
        handled = menuRefreshAction(map);
      } else if (id == R.id.menu_search) {
        boolean isDirectSearch = getResources().getBoolean(R.bool.direct_search);

        if (isDirectSearch) {
          try {
            // Disabling the search field to prevent multiple search
            mainActivity.getSearchPanelView().disableSearchField();

            Intent intent = new PlaceAutocomplete.IntentBuilder(
                PlaceAutocomplete.MODE_FULLSCREEN).build(getCurrentActivity());

            // The request code is the enum ordinal, and onActivityResult must compare against the
            // same ordinal.
            startActivityForResult(intent, RequestCode.PLACE_AUTOCOMPLETE_DIRECT.ordinal());
            googleAnalytic.sendScreen("search-address");
          } catch (GooglePlayServicesRepairableException
              | GooglePlayServicesNotAvailableException e) {
            // enabling the search field
            mainActivity.getSearchPanelView().enableSearchField();

            TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: " + e);
          }
        } else {

          // enable the search panel
          enableSearchPanelMenu();

          // get the camera position
          LatLng position = map.getCameraPosition().target;

          // get my position
          Location currentLocation = null;
          if (PermissionUtils.isGranted(mainActivity, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (map.isMyLocationEnabled()) {
              currentLocation = map.getMyLocation();
            }
          }

          // open the search panel
          mainActivity.openSearchPanel(position, currentLocation);
        }
      } else if (id == R.id.menu_layer) {
        showLayerPicker();
      } else if (id == R.id.search_panel_ok) {
        // change the search location according to the map
        mainActivity.setSearchData();

        // get rid of the current layers
        layerManager.clearAll();

        // move the map to the new search location
        moveTo(searchSettings.searchLocation(), SearchZoomLevel, map);

        // dismiss the search panel menu
        dismissSearchPanelMenu();

        // close the search panel
        mainActivity.closeSearchPanel();
      } else if (id == R.id.search_panel_cancel) {

        // remove the search panel menu
        dismissSearchPanelMenu();

        // close the search panel
        mainActivity.closeSearchPanel();
      } else {
        handled = super.onOptionsItemSelected(item);
      }
    }

    return handled;
  }

  /* (non-Javadoc)
   * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // The resolution result is routed to the api client helper, which exists only once location
    // permission was granted.
    if (requestCode == ApiClientHelper.REQUEST_RESOLVE_ERROR) {
      if (apiClientHelper != null) {
        apiClientHelper.onActivityResult(requestCode, resultCode, data);
      }
    } else if (requestCode == RequestCode.PLACE_AUTOCOMPLETE_DIRECT.ordinal()) {
      if (resultCode == Activity.RESULT_OK) {
        Place place = PlaceAutocomplete.getPlace(getContext(), data);
        // Search settings and the stored center are updated before the camera moves. moveTo then
        // fires onCameraChange, which can start a search as well as the explicit one below.
        updateSearchSettingLocation(place.getLatLng(), map);
        persistLocation(place.getLatLng());
        layerManager.clearAll();
        moveTo(searchSettings.searchLocation(), SearchZoomLevel, map);
        runSearchOrPending();
      } else if (resultCode == PlaceAutocomplete.RESULT_ERROR) {
        Status status = PlaceAutocomplete.getStatus(getContext(), data);

        TraceLog.Log("GoogleAutoCompleteActivity", "An error occurred: " + status.getStatusMessage
            ());

      } else if (resultCode == Activity.RESULT_CANCELED) {
        // The user canceled the operation.
        TraceLog.Log("GoogleAutoCompleteActivity", "Cancelled");
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void setupMapListeners(final GoogleMap map, final MapLayerManager layerManager) {

    // bind a marker click listener
    map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

      /* (non-Javadoc)
       * @see com.google.android.gms.maps.GoogleMap.OnMarkerClickListener#onMarkerClick(com.google
       * .android.gms.maps.model.Marker)
       */
      @Override
      public boolean onMarkerClick(Marker marker) {
        return layerManager.onMarkerClick(SearchMapFragment.this, marker);
      }
    });

    // bind the click listener
    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

      /* (non-Javadoc)
       * @see com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener#onInfoWindowClick(
       * com.google.android.gms.maps.model.Marker)
       */
      @Override
      public void onInfoWindowClick(Marker marker) {
        layerManager.onInfoWindowClick(SearchMapFragment.this, marker);
        // The window is closed after the layer manager handles the click.
        marker.hideInfoWindow();
      }
    });

    // bind the info window adapter
    map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

      /* (non-Javadoc)
       * @see com.google.android.gms.maps.GoogleMap.InfoWindowAdapter#getInfoWindow(com.google
       * .android.gms.maps.model.Marker)
       */
      @Override
      public View getInfoWindow(Marker marker) {
        // Returning null keeps the default frame; only the contents come from the layer manager.
        return null;
      }

      /* (non-Javadoc)
       * @see com.google.android.gms.maps.GoogleMap.InfoWindowAdapter#getInfoContents(com.google
       * .android.gms.maps.model.Marker)
       */
      @Override
      public View getInfoContents(Marker marker) {
        return layerManager.getMarkerInfoWindow(marker);
      }
    });

    // bind the map click listener
    map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

      /* (non-Javadoc)
       * @see com.google.android.gms.maps.GoogleMap.OnMapClickListener#onMapClick(com.google
       * .android.gms.maps.model.LatLng)
       */
      @Override
      public void onMapClick(LatLng latLng) {
        layerManager.onMapClick(SearchMapFragment.this, latLng);
      }
    });

    // bind map camera listener
    map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

      // Every camera settle, including programmatic moves, updates the search location and
      // searches again. The center is stored only when the search actually ran, so zoomed-out
      // views never overwrite the last stored center.
      @Override
      public void onCameraChange(CameraPosition cameraPosition) {

        // save the search location
        updateSearchSettingLocation(cameraPosition.target, map);

        // start the search
        if (runSearchWithHeightCheck(searchSettings, map)) {

          // save the current location as the last map location
          persistLocation(cameraPosition.target);
        }
      }
    });
  }

  private void initMap(GoogleMap googleMap, LatLng location, MapLayerManager layerManager) {
    logMap.debug("init map");

    // get the map
    map = googleMap;

    // first clear the previous layers
    layerManager.clearAll();

    // set the content padding
    int searchOffset = getResources().getDimensionPixelSize(de.fenvonia.multicity.R.dimen.map_button_offset);
    // The bottom padding stops the search button from covering map content, and also shifts the
    // visible center.
    map.setPadding(0, 0, 0, searchOffset);

    // setup the listener
    setupMapListeners(googleMap, layerManager);

    // search with the previous criteria
    if (searchSettings.searchLocationOrNull() != null) {

      // zoom in
      zoomTo(searchSettings.searchLocationOrNull(), DefaultZoomLevel);

      // regenerate the search settings
      searchSettings.searchLocation(searchSettings.searchLocationOrNull(),
          visibleBounds(searchSettings.searchLocationOrNull(), DefaultZoomLevel));
    }
    // try to guess the search location
    else if (location.equals(new LatLng(0., 0.))) {
      // The start-up center was unknown, so the view falls back to the last stored center at the
      // country-wide zoom, with no search location set.
      zoomTo(dataManager.lastMapCenter(), dataManager.getGermanyZoom());
    } else {

      // zoom in with the default level
      zoomTo(location, DefaultZoomLevel);

      // regenerate the search settings
      searchSettings.searchLocation(location, visibleBounds(location, DefaultZoomLevel));
    }

    // Handle a pending DeepLink
    if (pendingDeepLinkLocation != null) {
      updateNewMapLocation(pendingDeepLinkLocation, map);

      pendingDeepLinkLocation = null;
    }
    // trigger a pending search command if needed
    else if (searchPending && searchSettings.searchLocationOrNull() != null) {

      searchPending = false;

      // start the search, but only if not too far away
      runSearchWithHeightCheck(searchSettings, map);
    }

    // Every map init schedules the permission flow. With a null map it would fail, so initMap
    // always receives a live map.
    requestLocationPermission(map);
  }

  private void requestLocationPermission(final GoogleMap map) {
    Handler handler = new Handler();
    // Delayed 2 s so the map is shown before the permission prompt. isAdded skips the request if
    // the fragment has gone away in the meantime.
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        if (isAdded()) {
          SearchMapFragmentPermissionsDispatcher.actOnLocationPermissionGrantedWithCheck(
              SearchMapFragment.this, map);
        }
      }
    }, 2000L);
  }

  /**
   * Package-private so the permissions dispatcher can call it. It runs only with the permission
   * granted, which setMyLocationEnabled requires.
   */
  void actOnLocationPermissionGranted(final GoogleMap map) {
    map.setMyLocationEnabled(true);

    // hook to the my position button
    UiSettings settings = map.getUiSettings();
    settings.setMyLocationButtonEnabled(true);

    // initialize the API client
    apiClientHelper = new ApiClientHelper(mainActivity, new ApiClientHelper.OnConnectedListener() {
      @Override
      public void onApiClientConnected(Bundle bundle, GoogleApiClient apiClient) {

        // On connect the camera jumps to the device location only once per fragment instance, so
        // later reconnects keep the user's panning.
        if (!isGPSLocationConsumed) {
          refreshLocation(apiClient, map);
        }
      }
    });

    apiClientHelper.onStart();

    // bind the my position button
    map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
      @Override
      public boolean onMyLocationButtonClick() {
        // refresh the current location
        GoogleApiClient apiClient = apiClientHelper.getApiClient();
        refreshLocation(apiClient, map);

        // Returning false lets the map also run its default centering on the my-location dot.
        return false;
      }
    });
  }

  void showExplainDialog(PermissionRequest request) {
    DialogCreator.createPermissionRationalDialog(getContext(), request).show();
  }

  void showDeniedForLocation() {
    SnackbarManager.showMultiLinesBar(getView(), getString(R.string.toast_location_not_available),
        Snackbar.LENGTH_LONG);

    // Without a location, the search still runs, or waits, at the current search location.
    runSearchOrPending();
  }

  void showNeverAskForLocation() {
    SnackbarManager.showMultiLinesBar(getView(), getString(R.string.toast_location_not_available),
        Snackbar.LENGTH_LONG);

    runSearchOrPending();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // The dispatcher needs only the request code and the grant results, not the permission names.
    SearchMapFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode,
        grantResults);
  }

  @Override
  public Marker addMarker(MarkerOptions markerOptions) {
    // Markers without a position are skipped and null is returned, so callers must handle null.
    // Both add methods need the map to be ready.
    return markerOptions.getPosition() == null ? null : this.map.addMarker(markerOptions);
  }

  @Override
  public Polygon addPolygon(PolygonOptions polygonOptions) {
    return this.map.addPolygon(polygonOptions);
  }

  // whether a GPS location has already been applied to the map
  private boolean isGPSLocationConsumed;

  /**
   * Nothing happens while the client is disconnected. The "no location" snackbar appears only when
   * availability is reported false and the fragment is still attached; a null last location is
   * ignored silently.
   */
  private void refreshLocation(GoogleApiClient apiClient, GoogleMap map) {

    // validate the connected state
    if (apiClient.isConnected()) {

      // check for a valid location availability
      LocationAvailability locationAvailability =
          LocationServices.FusedLocationApi.getLocationAvailability(apiClient);
      if (null != locationAvailability && locationAvailability.isLocationAvailable()) {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (lastLocation != null) {
          // save the location
          LatLng latLng = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());

          isGPSLocationConsumed = true;

          // update the map location
          updateNewMapLocation(latLng, map);
        }
      } else if (isAdded()) {
        // tell the user that no location is available
        SnackbarManager.showMultiLinesBar(getView(),
            getString(R.string.toast_location_not_available), Snackbar.LENGTH_LONG);
      }
    }
  }

  private double visibleLatitude(int zoomLevel) {
    // The base spans are those of zoom 20; each zoom level out doubles them. For zoom 14: 2^6 =
    // 64, giving about 0.0292°.
    return BaseLatitude * Math.pow(2, 20 - zoomLevel);
  }

  private double visibleLongitude(int zoomLevel) {
    return BaseLongitude * Math.pow(2, 20 - zoomLevel);
  }

  private LatLngBounds validVisibleBounds(GoogleMap map) {

    LatLngBounds bounds = null;

    // get the projection layer
    VisibleRegion visibleRegion = map.getProjection().getVisibleRegion();

    // got a region.
    if (visibleRegion != null) {

      // a valid boundary
      bounds = visibleRegion.latLngBounds;

      // A northeast latitude near zero is treated as an unusable projection, for example before
      // layout. Real areas close to the equator are rejected in the same way.
      if (Math.abs(bounds.northeast.latitude) < 0.01) {
        bounds = null;
      }
    }

    return bounds;
  }

  private LatLngBounds visibleBounds(LatLng location, float floatZoomLevel) {

    // validate the location
    LatLngBounds bounds = null;

    // is he location valid?
    if (location != null) {

      // get the integer level zoom
      int zoomLevel = (int) floatZoomLevel;

      // get the visible latitude and longitude
      double latitude = visibleLatitude(zoomLevel) / 2.;
      double longitude = visibleLongitude(zoomLevel) / 2.;

      // create the bondaries
      bounds =
          new LatLngBounds(new LatLng(location.latitude - latitude, location.longitude - longitude),
              new LatLng(location.latitude + latitude, location.longitude + longitude));
    }

    return bounds;
  }

  private LatLngBounds visibleBounds(GoogleMap map) {

    // get the visible boundaries
    LatLngBounds bounds = validVisibleBounds(map);

    // we got no valid region. Compute the visible area manually
    if (bounds == null) {
      // Uses the estimate around the current search location. The result is null if no search
      // location is set.
      bounds = visibleBounds(searchSettings.searchLocationOrNull(), currentZoomLevel());
    } else {

      // debug the visibnle lat and long
      logMap.debug("zoom {} lat {}", currentZoomLevel(), Math.abs(bounds.northeast.latitude
          - bounds.southwest.latitude));
      logMap.debug("zoom {} lon {}", currentZoomLevel(), Math.abs(bounds.northeast.longitude
          - bounds.southwest.longitude));

      if (Math.abs(bounds.northeast.latitude) < 0.01) {
        bounds = null;
      }
    }

    return bounds;
  }

  private double visibleHorizontalSpan(GoogleMap map) {

    double span = 0.;

    // get the visible boundaries
    LatLngBounds bounds = validVisibleBounds(map);

    // only a valid region has a span
    if (bounds != null) {

      // debug the visibnle lat and long
      logMap.debug("zoom {} lat {}", currentZoomLevel(), Math.abs(bounds.northeast.latitude
          - bounds.southwest.latitude));
      logMap.debug("zoom {} lon {}", currentZoomLevel(), Math.abs(bounds.northeast.longitude
          - bounds.southwest.longitude));

      // The same near-zero rejection as in validVisibleBounds. In that case the span stays 0,
      // which passes the span part of the height check.
      if (!(Math.abs(bounds.northeast.latitude) < 0.01)) {
        span = Math.abs(bounds.northeast.longitude - bounds.southwest.longitude);
      }
    }

    return span;
  }

  private float currentZoomLevel() {
    // Falls back to the default level until a map exists.
    return map == null ? DefaultZoomLevel : map.getCameraPosition().zoom;
  }

  /**
   * zoomTo animates through the field map, while moveTo jumps without animation on the map passed
   * in. Both end in onCameraChange.
   */
  private void zoomTo(LatLng location, float zoomLevel) {
    logMap.debug("zoom {} to {}", zoomLevel, location.toString());
    map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));
  }

  private void moveTo(LatLng location, float zoomLevel, GoogleMap map) {
    logMap.debug("move {} to {}", zoomLevel, location.toString());
    map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoomLevel));
  }

  private void updateNewMapLocation(LatLng latLng, GoogleMap map) {
    // save the search location
    updateSearchSettingLocation(latLng, map);

    // persist the location as the last map center
    persistLocation(latLng);

    // move the map to the new search location with the default zoom level
    moveTo(latLng, DefaultZoomLevel, map);
  }

  private void persistLocation(LatLng latLng) {
    dataManager.setMapCenter(latLng);
  }

  private void updateSearchSettingLocation(LatLng latLng, GoogleMap map) {
    if (map != null) {
      // With a map, the current visible bounds are stored with the location; the bounds may be an
      // estimate or null.
      searchSettings.searchLocation(latLng, visibleBounds(map));
    } else {
      searchSettings.searchLocation(latLng);
    }
  }

  private void dismissSearchPanelMenu() {

    // clear the menu bar
    menuBar.clear();

    // clear the menu and inflate the default search menu
    MenuInflater inflater = mainActivity.getMenuInflater();
    inflater.inflate(de.fenvonia.multicity.R.menu.fragment_map, menuBar);

    // show the map section title
    mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);

    // the search panel is closed
    isSearchPanelOpenned = false;
  }

  private void enableSearchPanelMenu() {

    menuBar.clear();

    // inflate the search menu
    MenuInflater inflater = mainActivity.getMenuInflater();
    inflater.inflate(de.fenvonia.multicity.R.menu.search_panel_menu, menuBar);

    // hide the map section title
    mainActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

    // the search panel is opened
    isSearchPanelOpenned = true;
  }

  private void runSearchOrPending() {
    if (map == null) {

      logMap.debug("search pending");
      searchPending = true;
    } else {
      logMap.debug("search starting");
      searchPending = false;
      runSearchWithHeightCheck(searchSettings, map);
    }
  }

  private boolean runSearchWithHeightCheck(SearchSettings searchSettings, GoogleMap map) {
    boolean searched = false;


    // Too zoomed out: the search is skipped and a rate-limited hint is shown instead. The return
    // value tells callers whether the search ran.
    if (isZoomTooHigh(map)) {
      showZoomInWarningInInterval();
    } else {

      // start the refresh animation
      startRefreshAnimation();

      // start the search
      layerManager.startSearchAll(searchSettings);

      searched = true;
    }

    return searched;
  }

  private boolean isZoomTooHigh(GoogleMap map) {
    // Blocks searches when the view is 0.7° or more wide, or the camera zoom is below 13.
    return visibleHorizontalSpan(map) >= 0.7 || map.getCameraPosition().zoom < 13.0f;
  }

  private void showZoomInWarningInInterval() {
    long now = System.currentTimeMillis();
    // Shows the hint at most once every 4 seconds, because camera changes arrive in bursts.
    if (now - lastZoomInWarningTs >= 4_000L) {
      // ask the user to zoom in
      SnackbarManager.showMultiLinesBar(getView(),
          getString(R.string.search_zoom_in),
          Snackbar.LENGTH_SHORT);

      lastZoomInWarningTs = now;
    }
  }

  /**
   * Returns null when no valid bounds exist, and callers then skip saving.
   */
  private LatLng mapCenter(GoogleMap map) {
    // Obtain the camera boundaries
    LatLngBounds bounds = visibleBounds(map);

    LatLng center;
    if (bounds == null) {
      center = null;
    } else {

      // get the sides
      double lonSide = bounds.northeast.longitude - bounds.southwest.longitude;
      double latSide = bounds.northeast.latitude - bounds.southwest.latitude;

      // calculate the center
      center =
          new LatLng(bounds.southwest.latitude + latSide / 2, bounds.southwest.longitude
              + lonSide / 2);
    }

    return center;
  }
}
