package de.fenvonia.flinkster;

import android.content.Intent;
import android.os.Bundle;

import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.constants.ResultCode;

import javax.inject.Inject;

/**
 * Launcher: goes to the main activity, after a login first when there is no account to use
 * (first launch, a try-out session, or an account that needs its password again).
 */
public class StartupActivity extends BaseActivity {

    @Inject AccountManager accountManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on a fresh start. After a recreation the login started before is still open, and
        // its result arrives in onActivityResult.
        if (savedInstanceState == null) {
            if (accountManager.isLoginRequired()) {
                IntentStarter.startLoginActivityForResult(this, RequestCode.LOGIN_REQUEST_FIRST_LAUNCH.ordinal());
            } else {
                IntentStarter.startMainActivity(this);
                // The launcher is finished so Back from the main activity does not return here.
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result, for example a cancelled login, finishes without opening the main
        // activity.
        if (resultCode == ResultCode.SUCCESS.ordinal() || resultCode == ResultCode.TRY_OUT.ordinal()) {
            IntentStarter.startMainActivity(this);
        }
        finish();
    }
}
