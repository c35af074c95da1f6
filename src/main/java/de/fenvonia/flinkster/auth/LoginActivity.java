/*
 * Collects the login input, sends it through HAL3Client and waits on a one-shot broadcast receiver
 * for the answer. On success, the account in the answer becomes the AccountManager's current one
 * before the activity finishes. The try-out button skips the server and makes the try-out account
 * current directly. The receiver is kept in a field only while a request is outstanding, so
 * onDestroy can unregister it if the activity goes away before the answer comes.
 */
package de.fenvonia.flinkster.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.requests.LoginRequest;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.flinkster.dialog.ResetPasswordDialogFragment;
import de.fenvonia.multicity.R;

import javax.inject.Inject;

/**
 * Logs in with a customer number or a card number and the password, or lets the user try the app
 * without an account. Answers ResultCode.SUCCESS or TRY_OUT; leaving it with Back cancels.
 */
public class LoginActivity extends BaseActivity {

    @Inject HAL3Client hal3Client;
    @Inject AccountManager accountManager;

    private EditText customerNr;
    private EditText cardNr;
    private EditText password;
    private CheckBox savePassword;
    /**
     * Non-null only between sending a login request and receiving its answer; onDestroy uses it to
     * unregister.
     */
    private ResponseReceiver loginReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.login_title));

        customerNr = (EditText) findViewById(R.id.login_customer_nr);
        cardNr = (EditText) findViewById(R.id.login_card_nr);
        password = (EditText) findViewById(R.id.login_password);
        savePassword = (CheckBox) findViewById(R.id.login_save_password);

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        findViewById(R.id.button_try_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Making the try-out account current stores its id in the preferences and tells
                // every account listener, all before the result is set.
                accountManager.login(Account.TRYOUT_ACCOUNT);
                setResult(ResultCode.TRY_OUT.ordinal());
                finish();
            }
        });
        findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ResetPasswordDialogFragment().show(getSupportFragmentManager(), "resetPasswordDialog");
            }
        });
    }

    private void login() {
        // Both number fields are passed as typed, so an empty field arrives as an empty string
        // rather than null; the checkbox state goes into the account along with the password.
        Account account = new Account(customerNr.getText().toString(), cardNr.getText().toString(),
                savePassword.isChecked(), password.getText().toString());

        loginReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering first makes the receiver one-shot, and clearing the field keeps
                // onDestroy from unregistering it a second time.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                loginReceiver = null;
                hideProgressDialog();

                if (intent.getBooleanExtra("REQUEST_SUCCEEDED", false)) {
                    // The account carried in the answer under RESULT is made current, not the one
                    // built from the form.
                    accountManager.login((Account) intent.getSerializableExtra("RESULT"));
                    LoginActivity.this.setResult(ResultCode.SUCCESS.ordinal());
                    finish();
                } else {
                    // No result is set and the activity is not finished here; BaseActivity's
                    // handleError deals with the failed answer.
                    handleError(intent);
                }
            }
        };
        showProgressDialog(R.string.login_progress_title);
        // The progress dialog is shown before sending, so it is already up whenever the receiver
        // hides it.
        hal3Client.login(new LoginRequest(account), loginReceiver);
    }

    @Override
    protected void onDestroy() {
        // Only a request still in flight leaves a registered receiver; without this its answer
        // would reach a destroyed activity.
        if (loginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }
}
