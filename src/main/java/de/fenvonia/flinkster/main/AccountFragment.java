/*
 * Account screen for the current account, showing name, membership number, travel-credit balance
 * and invoice list. refresh starts two HAL3 requests whose results arrive as local broadcasts on
 * ResponseReceivers, and the flags billsFinished and balanceFinished together decide when the
 * progress view is hidden. Try-out accounts get the inherited login view instead and send no
 * requests. Buying credit runs three steps: a tariff lookup, a TravelCreditsDialogFragment that
 * calls back into onBuyCreditClicked, and a purchase request whose success reloads the screen.
 * Each receiver unregisters itself on its first broadcast, and any still pending are unregistered
 * in onDestroyView.
 */
package de.fenvonia.flinkster.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.fenvonia.flinkster.BaseActivity;
import de.fenvonia.flinkster.FlinksterApplication;
import de.fenvonia.flinkster.IntentStarter;
import de.fenvonia.flinkster.analytics.GoogleAnalyticManager;
import de.fenvonia.flinkster.api.ResponseReceiver;
import de.fenvonia.flinkster.api.hal3.HAL3Client;
import de.fenvonia.flinkster.api.hal3.credit.PurchaseTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditSubmission;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsRequest;
import de.fenvonia.flinkster.api.hal3.credit.TravelCreditsResponse;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.HAL3Error;
import de.fenvonia.flinkster.api.hal3.model.InvoiceItem;
import de.fenvonia.flinkster.api.hal3.model.TravelCreditType;
import de.fenvonia.flinkster.api.hal3.requests.GetCustomerTravelCreditRequest;
import de.fenvonia.flinkster.api.hal3.requests.GetInvoiceListRequest;
import de.fenvonia.flinkster.api.hal3.responses.CustomerTravelCreditResponse;
import de.fenvonia.flinkster.api.hal3.responses.GetInvoiceListResponse;
import de.fenvonia.flinkster.api.persistent.Account;
import de.fenvonia.flinkster.auth.AccountChangeListener;
import de.fenvonia.flinkster.auth.AccountManager;
import de.fenvonia.flinkster.constants.RequestCode;
import de.fenvonia.flinkster.dialog.DialogCreator;
import de.fenvonia.flinkster.dialog.RedeemCouponDialogFragment;
import de.fenvonia.flinkster.dialog.TravelCreditsDialogFragment;
import de.fenvonia.flinkster.utils.FormattingHelper;
import de.fenvonia.multicity.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class AccountFragment extends LoginRequiredFragment implements AccountChangeListener, TravelCreditsDialogFragment.BuyClickListener, FragmentIdentifier {

    private TextView userName;
    private TextView customerNumber;
    private Button couponButton;
    private TextView customerBalanceLeft;
    private TextView customerBalanceValidity;

    private Button logoutButton;

    private CardView billsCard;
    private RecyclerView cardContentBills;
    private Resources resources;

    private ViewGroup contentContainer;

    /**
     * Set false when the invoice request starts and true when its response arrives, success or
     * failure.
     */
    private boolean billsFinished;

    /**
     * Same as billsFinished but for the balance request; the progress view hides only when both
     * are true.
     */
    private boolean balanceFinished;

    /**
     * Handle returned by addAccountChangeListener, which is the only thing needed to remove this
     * listener again.
     */
    private int accountChangeListenerId;
    /**
     * Receivers are kept in fields so onDestroyView can unregister any that have not received
     * their broadcast yet.
     */
    private ResponseReceiver invoiceListReceiver;
    private ResponseReceiver travelCreditReceiver;
    private ResponseReceiver purchaseCreditReceiver;
    private View progressView;
    private View buyCreditButton;

    @Inject AccountManager accountManager;
    @Inject HAL3Client hal3Client;
    @Inject FormattingHelper formattingHelper;
    @Inject GoogleAnalyticManager googleAnalytic;
    private ResponseReceiver listTravelCreditsTariffReceiver;

    public static Fragment newInstance() {
		return new AccountFragment();
	}
	
	public AccountFragment() {
        // Injection runs in the constructor, so the injected managers can be used from the first
        // lifecycle callback.
        FlinksterApplication.inject(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		getActivity().setTitle(R.string.action_account);
		
		View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        contentContainer = (ViewGroup) rootView;

        userName = (TextView) rootView.findViewById(R.id.user_name);
        customerNumber = (TextView) rootView.findViewById(R.id.customer_number);

        logoutButton = (Button) rootView.findViewById(R.id.button_logout);

        customerBalanceLeft = (TextView) rootView.findViewById(R.id.customer_balance_left);
        customerBalanceValidity = (TextView) rootView.findViewById(R.id.customer_valid_until);

        couponButton = (Button) rootView.findViewById(R.id.button_coupon);

        cardContentBills = (RecyclerView) rootView.findViewById(R.id.card_bills_content);
        billsCard = (CardView) rootView.findViewById(R.id.card_bills);

        progressView = rootView.findViewById(R.id.progress_view);

        buyCreditButton = rootView.findViewById(R.id.button_travel_credit);

        // The buy button is only ever made visible here, controlled by a boolean resource;
        // otherwise it keeps whatever visibility the layout gives it.
        if (getResources().getBoolean(R.bool.buy_credit_enable)) {
            buyCreditButton.setVisibility(View.VISIBLE);
        }

        return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setHasOptionsMenu(true);
		
		// Listeners are attached here because onCreateView has already looked up the buttons by
		// then.
		setupCallbacks();
		
        // The returned id is the only handle needed to remove this listener in onDetach; the one
        // added for an earlier view is removed first, so the fragment listens once.
        accountManager.removeAccountChangeListener(accountChangeListenerId);
        accountChangeListenerId = accountManager.addAccountChangeListener(this);

        // Cached for fillBillsList, which reads item dimensions when an invoice response arrives.
        resources = getResources();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		
		// The fragment stops reacting to account switches once it leaves its activity.
		accountManager.removeAccountChangeListener(accountChangeListenerId);
	}
	
	@Override
	public void onResume() {
		super.onResume();

        googleAnalytic.sendScreen("account");

        Account account = accountManager.getCurrent();

        // The current account's data is reloaded on every resume, so returning to the screen shows
        // fresh balance and bills.
        refresh(account);
    }

    private void requestTravelCredit(final Account account) {
        // Reset before sending so an earlier completed response cannot hide the progress view
        // while this one is pending.
        balanceFinished = false;
        // Any receiver still waiting is unregistered first, so only the newest balance response
        // updates the views.
        createTravelCreditReceiver();
        hal3Client.getCustomerTravelCredit(new GetCustomerTravelCreditRequest(), travelCreditReceiver, account);
    }

    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared before inflating, so it holds only this fragment's items.
		menu.clear();

        inflater.inflate(R.menu.fragment_account, menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

        if (item.getItemId() == R.id.menu_refresh) {
            Account account = accountManager.getCurrent();

            refresh(account);

            consumed = true;
        }
        else {
            // Items other than refresh go to the superclass, whose result is returned unchanged.
            consumed = super.onOptionsItemSelected(item);
        }
		
        return consumed;
	}

	@Override
	public int getFragmentId() {
		return R.id.nav_item_account;
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Once the view is gone, pending receivers must not run against its widgets, so each one
        // still registered is unregistered and its field cleared.
        if (travelCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(travelCreditReceiver);
            travelCreditReceiver = null;
        }

        if (invoiceListReceiver != null ) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(invoiceListReceiver);
            invoiceListReceiver = null;
        }

        if (listTravelCreditsTariffReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(listTravelCreditsTariffReceiver);
            listTravelCreditsTariffReceiver = null;
        }

        if (purchaseCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(purchaseCreditReceiver);
            purchaseCreditReceiver = null;
        }
    }

    private void requestBills(final Account account) {
        // Reset for the same reason as balanceFinished in requestTravelCredit.
        billsFinished = false;
        invoiceListReceiver = createInvoiceListResponseReceiver();
        hal3Client.getInvoiceList(new GetInvoiceListRequest(), invoiceListReceiver, account);
    }

    private void refresh( Account account) {
        // A try-out account gets the login view and no network calls, so the progress view is not
        // shown for it.
        if (account.isTryOutAccount()) {
            showLoginView();
        }
        else {
            hideLoginView();
            // Stays visible until both the balance and the bills responses have set their flags.
            progressView.setVisibility(View.VISIBLE);
            CustomerInfo customer = account.getCustomerInfo();
            updateCustomerInfos(customer);

            requestTravelCredit(account);

            requestBills(account);
        }
    }

    private void hideLoadingViewIfAllFinished() {
        if (billsFinished && balanceFinished) {
            progressView.setVisibility(View.GONE);
        }
    }

    private void logout() {
        // If no accounts remain after logout, the login screen starts with the account request
        // code; otherwise the first remaining account becomes current.
        accountManager.logout();
        List<Account> accountList = accountManager.getAllAccounts();
        if (accountList.isEmpty()) {
            IntentStarter.startLoginActivityForResult(getActivity(), RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal());
        }else {
            accountManager.switchAccount(accountList.get(0));
        }
    }

    private void updateCustomerInfos(CustomerInfo customer) {
        if (customer == null) {
            // A null customer shows the "not logged in" label, and the customer number text is
            // left as it was.
            userName.setText(R.string.not_logged_in_label);
        }
        else {
            userName.setText(customer.getDisplayName());
            customerNumber.setText(customer.getMembershipNo());
        }
    }

    private void updateCustomerBalance(TravelCreditType travelCredit) {
        if (travelCredit != null) {
            // Balance text comes from the remaining amount and its currency, passed together to
            // the formatter.
            Integer balance = travelCredit.getLeft().getAmount();

            String currency = travelCredit.getLeft().getCurrency();
            customerBalanceLeft.setText(formattingHelper.formatAmount(balance, currency));

            // Unlimited credit shows a fixed label; otherwise the validity is shown as a short
            // date.
            if (travelCredit.getUnlimitedValidity()) {
                customerBalanceValidity.setText(R.string.validity_unlimited);
            } else {
                customerBalanceValidity.setText(formattingHelper.shortDateString(travelCredit.getValidity()));
            }
        }
        else {
            // A null credit, either none returned or a failed request, shows dashes in both
            // fields.
            customerBalanceLeft.setText("-");
            customerBalanceValidity.setText("-");
        }
    }

    private void setupCallbacks() {
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout happens only from the dialog's confirm click, not from the button itself.
                AlertDialog dialog = DialogCreator.createLogoutDialog(getContext(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logout();
                            }
                        });

                dialog.show();
            }
        });

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new RedeemCouponDialogFragment();
                newFragment.show(getFragmentManager(), "redeemPasswordDialog");
            }
        });

        buyCreditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).showProgressDialog(R.string.search_travel_credits_title);
                // The progress dialog shown above is hidden again in the tariff receiver once the
                // response arrives.
                requestTravelCredits();
            }
        });
    }

    private void requestTravelCredits() {
        // Captured once and passed to the tariff request and to the dialog, so both see the
        // account that was current at the click.
        final Account account = accountManager.getCurrent();

        listTravelCreditsTariffReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Unregistering on the first broadcast makes this receiver handle exactly one
                // response.
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                BaseActivity activity = (BaseActivity) getActivity();

                // With no activity, as after detaching, no dialog is shown and the response is
                // dropped.
                if (activity != null) {
                    activity.hideProgressDialog();

                    if (success) {
                        TravelCreditsResponse response = (TravelCreditsResponse) intent.getSerializableExtra("RESULT");
                        ArrayList<TravelCreditSubmission> list = (ArrayList<TravelCreditSubmission>) response.getSubmissionList();

                        // An empty tariff list gets the same error message as a failed request.
                        if (list.size() > 0) {
                            TravelCreditsDialogFragment fragment = TravelCreditsDialogFragment.newInstance(list, account);
                            // The dialog reports the chosen tariff back through
                            // onBuyCreditClicked.
                            fragment.setBuyClickListener(AccountFragment.this);
                            fragment.show(activity.getSupportFragmentManager(), "TravelCredits");
                        } else {
                            DialogCreator.createSimpleMessageDialog(activity,
                                    context.getString(R.string.search_travel_credits_error),
                                    context.getString(R.string.error_title)).show();
                        }
                    } else {
                        DialogCreator.createSimpleMessageDialog(activity,
                                context.getString(R.string.search_travel_credits_error),
                                context.getString(R.string.error_title)).show();
                    }
                }
            }
        };

        hal3Client.getTravelCredits(new TravelCreditsRequest(), listTravelCreditsTariffReceiver, account);
    }

    @Override
    public int getLoginRequestCode() {
        // The enum's ordinal serves as the login request code, the same value logout passes when
        // no account remains.
        return RequestCode.LOGIN_REQUEST_ACCOUNT.ordinal();
    }

    @Override
    public ViewGroup getViewContainer() {
        return contentContainer;
    }

    private ResponseReceiver createInvoiceListResponseReceiver() {
        return new ResponseReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                // Marked finished before checking success, so a failed invoice request still lets
                // the progress view hide.
                billsFinished = true;

                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                if (success) {

                    GetInvoiceListResponse response = (GetInvoiceListResponse) intent.getSerializableExtra("RESULT");
                    List<InvoiceItem> invoiceList = response.getInvoiceList();

                    fillBillsList(invoiceList);
                }
                else {
                    // On failure the intent goes to handleError, and the bills views are left
                    // unchanged.
                    handleError(intent);
                }

                hideLoadingViewIfAllFinished();
            }
        };
    }

    private void createTravelCreditReceiver()
    {
        if (travelCreditReceiver != null) {
            // An earlier receiver that has not yet fired is unregistered so its stale response
            // cannot overwrite the balance.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(travelCreditReceiver);
        }

        travelCreditReceiver = new ResponseReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                balanceFinished = true;
                // Cleared after firing so onDestroyView and the next createTravelCreditReceiver
                // skip unregistering it again.
                travelCreditReceiver = null;

                boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                if (success) {

                    CustomerTravelCreditResponse response = (CustomerTravelCreditResponse) intent.getSerializableExtra("RESULT");
                    TravelCreditType travelCredit = response.getTravelCredit();
                    updateCustomerBalance(travelCredit);
                }
                else {
                    // A failed request shows the same dashes as a missing credit.
                    updateCustomerBalance(null);
                }

                hideLoadingViewIfAllFinished();
            }
        };
    }

    private void fillBillsList(List<InvoiceItem> invoiceList)
    {
        if (invoiceList != null) {
            // The list gets a fixed height that holds every row, so it shows all invoices at full
            // length.
            cardContentBills.setLayoutManager(new LinearLayoutManager(getContext()));

            int itemHeight = (int) resources.getDimension(R.dimen.bill_list_item_height);
            // The cast applies before doubling, so a padding of 8.6px becomes 8 and then 16.
            int paddingsHeight = (int) resources.getDimension(R.dimen.bill_list_item_vertical_padding) * 2;

            // For example, 3 invoices at an item height of 72px plus 16px padding give 3 * 72 + 16
            // = 232px.
            int viewHeight = invoiceList.size() * itemHeight + paddingsHeight;

            cardContentBills.getLayoutParams().height = viewHeight;

            InvoiceListAdapter mAdapter = new InvoiceListAdapter(invoiceList);

            cardContentBills.setAdapter(mAdapter);
        }
        else {
            // A null list hides the whole card, while an empty list keeps it at padding height
            // only.
            billsCard.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAccountChange(Account account) {
        // Switching accounts reloads the screen, showing the login view if the new account is a
        // try-out account.
        refresh(account);
    }

    @Override
    public void onBuyCreditClicked(final TravelCreditSubmission submission) {
        // Progress is shown for the purchase; the receiver hides it only if an activity is still
        // attached.
        progressView.setVisibility(View.VISIBLE);

        // A purchase still waiting is unregistered, so only the newest purchase result shows a
        // dialog.
        if (purchaseCreditReceiver != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(purchaseCreditReceiver);
            purchaseCreditReceiver = null;
        }

        purchaseCreditReceiver = new ResponseReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);

                Activity activity = getActivity();
                if (activity != null) {
                    boolean success = intent.getBooleanExtra("REQUEST_SUCCEEDED", false);

                    if (success) {
                        Account account = accountManager.getCurrent();
                        // After a successful purchase the screen reloads so the new balance
                        // appears.
                        refresh(account);

                        DialogCreator.createSimpleMessageDialog(activity,
                                getString(R.string.buy_travel_credits_success, submission.getName()),
                                activity.getString(R.string.response_success_title)).show();
                    }
                    else {
                        // On failure the server error is read from a separate extra, and its fault
                        // string goes into the message.
                        HAL3Error error = (HAL3Error) intent.getSerializableExtra("RESULT_ERROR");

                        DialogCreator.createSimpleMessageDialog(activity,
                                getString(R.string.buy_travel_credits_failed, error.getFaultString()),
                                activity.getString(R.string.error_title)).show();
                    }

                    // Runs after either outcome's dialog is shown.
                    progressView.setVisibility(View.GONE);
                }
            }
        };

        Account account = accountManager.getCurrent();

        // The tariff is identified by the submission's uid, and the purchase goes to the account
        // current at this call.
        hal3Client.purchaseTravelCredit(new PurchaseTravelCreditRequest(submission.getUid()), purchaseCreditReceiver, account);
    }
}
