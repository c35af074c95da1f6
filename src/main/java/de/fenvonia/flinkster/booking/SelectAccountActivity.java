/*
 * Shows one label per stored account and answers with the tapped account. The labels and the
 * account list are built in the same order, so a row's position indexes the account it stands for.
 */
package de.fenvonia.flinkster.booking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.IntentKeys;
import de.fenvonia.flinkster.constants.ResultCode;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Lists the accounts the AccountManager holds; a tap answers ResultCode.SUCCESS with that account
 * under IntentKeys.ACCOUNT. Switching to it is the caller's part.
 */
public class SelectAccountActivity extends BaseActivity {

    @Inject
    AccountManager accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_account);
        getSupportActionBar().setTitle(R.string.activity_select_account);

        // Final so the click listener can read it; positions in the list view map straight onto
        // this list.
        final List<Account> accounts = accountManager.getAllAccounts();
        List<String> labels = new ArrayList<String>();
        for (Account account : accounts) {
            // An account with a customer number is labelled by it; only when that is null is the
            // card number shown instead.
            labels.add(account.getCustomerNr() != null
                    ? String.format(getString(R.string.select_account_customer_number), account.getCustomerNr())
                    : String.format(getString(R.string.select_account_card_number), account.getCardNr()));
        }
        ListView list = (ListView) findViewById(R.id.account_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A result is set only when a row is tapped, so leaving with Back gives the caller
                // Android's default canceled result.
                setResult(ResultCode.SUCCESS.ordinal(),
                        new Intent().putExtra(IntentKeys.ACCOUNT.name(), accounts.get(position)));
                finish();
            }
        });
    }
}
