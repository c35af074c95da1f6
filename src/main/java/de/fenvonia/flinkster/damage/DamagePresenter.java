/*
 * Fetches a vehicle's damage list through hal3Client and passes the outcome to the attached view.
 * On success it calls showData with the response's Damages, otherwise showError with the
 * HAL3Error. The reply arrives as a local broadcast at a one-off receiver that unregisters itself.
 */
package de.fenvonia.flinkster.damage;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.hannesdorfmann.mosby.mvp.MvpBasePresenter;

import de.fenvonia.flinkster.FlinksterMVPView;
import de.fenvonia.flinkster.api.FlinksterAPIApplication;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListRequest;
import de.fenvonia.flinkster.api.hal3.damage.GetDamageListResponse;
import de.fenvonia.flinkster.api.hal3.damage.model.Damages;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.auth.AccountManager;

import javax.inject.Inject;

/**
 * Loads the damages recorded on a vehicle for the damage screen.
 */
public class DamagePresenter extends MvpBasePresenter<FlinksterMVPView<Damages>> {

    @Inject
    HAL3Client hal3Client;
    @Inject
    AccountManager accountManager;

    public DamagePresenter() {
        // Field injection happens here, because DamageActivity creates the presenter with new.
        FlinksterAPIApplication.inject(this);
    }

    public void loadDamages(String vehicleUID) {
        hal3Client.getDamageList(new GetDamageListRequest(vehicleUID), new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistered at once so the receiver reacts to this one reply only.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                // The view may have been detached while the request ran, for example when the
                // screen was closed; the reply is then dropped.
                if (!isViewAttached()) {
                    return;
                }
                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // Expects a GetDamageListResponse under "RESULT" whenever the success flag is
                    // set.
                    GetDamageListResponse response = (GetDamageListResponse) intent.getSerializableExtra("RESULT");
                    getView().showData(response.getDamages());
                } else {
                    // Passes the error on as found, which is null if the extra is absent.
                    getView().showError((HAL3Error) intent.getSerializableExtra("RESULT_ERROR"));
                }
            }
        }, accountManager.getCurrent());
    }
}
