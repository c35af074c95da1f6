/*
 * Base class for screens built on Mosby's MVP activity. After the MVP setup in onCreate, it turns
 * the support action bar into an up-navigation bar titled from getTittleId. It finishes the
 * activity when home is pressed, and it routes HAL3 errors to a new ActivityErrorHandler together
 * with a generic request-error message.
 */
package de.fenvonia.flinkster;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.hannesdorfmann.mosby.mvp.MvpActivity;
import com.hannesdorfmann.mosby.mvp.MvpPresenter;

import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.error.ActivityErrorHandler;
import de.fenvonia.flinkster.error.IErrorHandler;

public abstract class FlinksterBaseMvpActivity<M,
        V extends FlinksterMVPView<M>,
        P extends MvpPresenter<V>>
        extends MvpActivity<V, P>
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which must already have installed a support action bar,
        // because the bar is used without a null check.
        setupActionbar();
    }

    private void setupActionbar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(getTittleId());
    }

    /**
     * Returns a string resource id, which is passed to ActionBar.setTitle(int).
     */
    protected abstract int getTittleId();

    protected void goHome()
    {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        boolean result = false;

        switch (item.getItemId())
        {
            case android.R.id.home:
                // Subclasses can override goHome to change what up-navigation does; setting result
                // to true marks the event as consumed.
                goHome();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    protected void showError(HAL3Error error)
    {
        handleError(error);
    }

    private IErrorHandler errorHandler()
    {
        return new ActivityErrorHandler(this);
    }

    private void handleError(HAL3Error error)
    {
        handleError(error, getString(de.fenvonia.multicity.R.string.error_request));
    }

    private void handleError(HAL3Error error, String defaultError)
    {
        errorHandler().handle(error, defaultError);
    }
}
