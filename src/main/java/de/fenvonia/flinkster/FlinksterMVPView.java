package de.fenvonia.flinkster;

import com.hannesdorfmann.mosby.mvp.MvpView;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;

/**
 * The view of a FlinksterBaseMvpActivity: shows the model its presenter loaded, or the error.
 */
public interface FlinksterMVPView<M> extends MvpView {

    /**
     * M is the type of model the presenter hands over.
     */
    void showData(M data);

    void showError(HAL3Error error);
}
