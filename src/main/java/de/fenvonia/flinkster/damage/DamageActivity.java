/*
 * Asks DamagePresenter for the damages of the vehicle whose uid arrives under
 * IntentKeys.VEHICLE_UID. When the presenter calls showData, each damage becomes one text row in
 * R.id.layout_damages, with the outline image loaded by Picasso. The no-damages text is visible
 * only for an empty list, and errors go to showError.
 */
package de.fenvonia.flinkster.damage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.fenvonia.flinkster.FlinksterBaseMvpActivity;
import de.fenvonia.flinkster.FlinksterMVPView;
import de.fenvonia.flinkster.api.hal3.damage.model.Damage;
import de.fenvonia.flinkster.api.hal3.damage.model.Damages;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.requests.GetImageRequest;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.multicity.R;

/**
 * The damages recorded on a vehicle, under the vehicle's outline; opened by
 * IntentStarter.startDamageActivity with the vehicle's uid.
 */
public class DamageActivity extends FlinksterBaseMvpActivity<Damages, FlinksterMVPView<Damages>, DamagePresenter>
        implements FlinksterMVPView<Damages> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_damage);
        // The layout is set before the request because showData looks up its views in it once the
        // reply arrives.
        presenter.loadDamages(getIntent().getStringExtra(IntentKeys.VEHICLE_UID.name()));
    }

    @Override
    public DamagePresenter createPresenter() {
        return new DamagePresenter();
    }

    @Override
    protected int getTittleId() {
        return R.string.activity_damage;
    }

    @Override
    public void showData(Damages damages) {
        // Without an outline image nothing is loaded, and the ImageView keeps what the layout
        // gives it.
        if (damages.getVehicleOutlineImage() != null) {
            Picasso.with(this).load(GetImageRequest.normalizedUrl(damages.getVehicleOutlineImage()))
                    .into((ImageView) findViewById(R.id.image_outline));
        }
        ViewGroup list = (ViewGroup) findViewById(R.id.layout_damages);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Rows are appended, not replaced, so each call to showData adds to the rows already in
        // the list.
        for (Damage damage : damages.getDamageList()) {
            // Passing the list with attachToRoot false gives the row the list's layout params;
            // addView then attaches it.
            TextView row = (TextView) inflater.inflate(R.layout.list_item_damage, list, false);
            row.setText(damage.getDescription());
            list.addView(row);
        }
        // For example, three damages give three rows and hide the text; zero damages show it.
        findViewById(R.id.text_no_damages).setVisibility(damages.getDamageList().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(HAL3Error error) {
        super.showError(error);
    }
}
