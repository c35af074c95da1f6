/*
 * Holds one user's login identifiers, a password kept only in encrypted form with its own key, a
 * timed auth key and a cached JSON customer record, and derives login state from them.
 * Constructors that take a clear password pass it to encryptPassword, which creates the key on
 * first use. getClearPassword later decrypts with that same stored key, so cryptKey has to stay
 * paired with encryptedPassword. The auth-key timestamp drives isAuthKeyExpired, which together
 * with isLoginDataAvailable decides isUserInputRequired.
 */
package de.fenvonia.flinkster.api.persistent;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;

import de.fenvonia.flinkster.api.Crypter;
import de.fenvonia.flinkster.api.hal3.model.CustomerInfo;
import de.fenvonia.flinkster.api.hal3.model.MembershipCard;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Account implements Serializable {

	/**
	 * Shared sentinel with no identifiers and no password, since a null clear password generates
	 * no key; the static block gives it id -2, which isTryOutAccount checks for.
	 */
	public static final Account TRYOUT_ACCOUNT = new Account(null, null, false, null);
	
	static {
		TRYOUT_ACCOUNT.setId(-2L);
	}
	
	private Long id;
	private Long apiUID;
	private String customerNr;
	private String cardNr;
	private boolean savedPassword = true;
	private String encryptedPassword;
	private String authKey;
	/**
	 * Epoch milliseconds of the last updateAuthKeyWithExpiration call; it defaults to 0, so an
	 * account whose key was never set reads as expired.
	 */
	private long authKeyTs;
	private String customerInfoJson;
	private String accountName;
	private String cryptKey;

	/**
	 * Stores every value as given and encrypts nothing, so encryptedPassword must already belong
	 * to the supplied cryptKey.
	 */
	public Account(Long id, Long apiUID, String customerNr, String cardNr, boolean savedPassword,
			String encryptedPassword, String authKey, long authKeyTs, String customerInfoJson,String accountName,String cryptKey) {
		this.id = id;
		this.apiUID = apiUID;
		this.customerNr = customerNr;
		this.cardNr = cardNr;
		this.savedPassword = savedPassword;
		this.encryptedPassword = encryptedPassword;
		this.authKey = authKey;
		this.authKeyTs = authKeyTs;
		this.customerInfoJson = customerInfoJson;
		this.accountName = accountName;
		this.cryptKey = cryptKey;
	}

	public Account() {
	}
	
	public Account(String customerNr, String cardNr, boolean savedPassword, String clearPassword) {
		this.customerNr = customerNr;
		this.cardNr = cardNr;
		this.savedPassword = savedPassword;

		// Runs after the identifiers are set; cryptKey is still null here, so a new key is
		// generated unless clearPassword is null.
		encryptPassword(clearPassword);
	}

	public Account(String customerNr, String cardNr, boolean savedPassword, String clearPassword,String accountName) {
		this(customerNr, cardNr, savedPassword, clearPassword);
		this.accountName = accountName;
	}


	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}

	public Long getApiUID() {
		return apiUID;
	}
	public void setApiUID(Long apiUID) {
		this.apiUID = apiUID;
	}

	public String getCustomerNr() {
		return customerNr;
	}
	public void setCustomerNr(String customerNr) {
		this.customerNr = customerNr;
	}

	public String getCardNr() {
		return cardNr;
	}
	public void setCardNr(String cardNr) {
		this.cardNr = cardNr;
	}

	public boolean getSavedPassword() {
		return savedPassword;
	}
	public void setSavedPassword(boolean savedPassword) {
		this.savedPassword = savedPassword;
	}

	public String getEncryptedPassword() {
		return encryptedPassword;
	}

	public void setEncryptedPassword(String encryptedPassword) {
		this.encryptedPassword = encryptedPassword;
	}


	public String getAuthKey() {
		return authKey;
	}
	public long getAuthKeyTs() {
		return authKeyTs;
	}

	public String getCustomerInfoJson() {
		return customerInfoJson;
	}

	public void setCustomerInfoJson(String customerInfoJson) {
		this.customerInfoJson = customerInfoJson;
	}

	public String getAccountName(){

		return accountName;
	}
	public void setAccountName(String accountName){
		this.accountName = accountName;
	}

	public String getCryptKey(){
		return cryptKey;
	}
	public void setCryptKey(String cryptKey){
		this.cryptKey = cryptKey;
	}

	public void encryptPassword(String clearPassword){
		if(clearPassword == null){
			this.encryptedPassword = null;
		}else{
			Crypter crypter = new Crypter();
			// The key is created once and then reused; replacing it would leave encryptedPassword
			// paired with a different key than the one it was made with.
			if(getCryptKey() == null){
				setCryptKey(crypter.generateHexKey());
			}
			this.encryptedPassword = crypter.encrypt(clearPassword,getCryptKey());
		}
	}
	public String getClearPassword(){
		Crypter crypter = new Crypter();
		if(encryptedPassword == null){
			return null;
		}else{
			return crypter.decrypt(encryptedPassword,getCryptKey());
		}
	}

	public boolean isUserInputRequired() {
		// Input is needed only when the auth key has expired and no stored password plus customer
		// or card number remains to log in again with; for example, authKeyTs 0 with an empty
		// password gives true.
		return isAuthKeyExpired() && !isLoginDataAvailable();
	}

	public boolean isTryOutAccount() {
		// An account not yet saved has a null id and is not the try-out account.
		return getId() != null && getId() == -2L;
	}

	// the auth key is valid for 15 minutes
	public boolean isAuthKeyExpired() {
		// Example: a key set at 1,000,000 ms counts as expired once the clock passes 1,900,000 ms.
		return getAuthKeyTs() + 900000L < System.currentTimeMillis();
	}

	public void updateAuthKeyWithExpiration(String authKey) {
		this.authKey = authKey;
		this.authKeyTs = System.currentTimeMillis();
	}

	public boolean isLoginDataAvailable() {
		// Requires a non-empty encrypted password and at least one non-empty identifier, either
		// the customer number or the card number.
		return !TextUtils.isEmpty(getEncryptedPassword()) &&
				(!TextUtils.isEmpty(getCustomerNr()) || !TextUtils.isEmpty(getCardNr()));
	}

	/**
	 * Parsed lazily from customerInfoJson and transient, so it is rebuilt after deserialization;
	 * setCustomerInfoJson leaves it untouched, so once built it keeps the data it was first parsed
	 * from.
	 */
	private transient CustomerInfo customerInfo;
	public CustomerInfo getCustomerInfo() {
		if (customerInfo == null) {
			if (customerInfoJson == null) {
				return null;
			}

			try {
				final JsonFactory jsonfactory = new JsonFactory();
				final JsonParser jsonParser = jsonfactory.createParser(new StringReader(customerInfoJson));
				// Assigned before parsing, so if parse throws, the partly filled object stays
				// cached and is returned on this and later calls.
				customerInfo = new CustomerInfo();
				customerInfo.parse(jsonParser);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return customerInfo;
	}

	public boolean isPinRegistered() {
		CustomerInfo customer = getCustomerInfo();

		// Without customer info no card is known, so no PIN is registered.
		if (customer == null) {
			return false;
		}
		ArrayList<MembershipCard> cards = customer.getMembershipCards();
		Set<String> cardUids = new HashSet<>();
		for (MembershipCard card : cards) {
			cardUids.add(card.getUid());
		}

		// True when any membership card's uid equals this fixed value; the set only gathers the
		// uids, collapsing duplicates.
		return cardUids.contains("2944848");
	}

	@Override
	public boolean equals(Object o) {
		// Compares the first identifier, in the order id, customer number, card number, apiUID,
		// that is present on both sides; customer and card numbers must also be non-empty on this
		// side. If none qualifies, the accounts differ unless they are the same object. For
		// example, equal ids with different customer numbers still count as equal.
		return o == this || (o instanceof Account &&
				((getId() != null && ((Account) o).getId() != null) ?
						getId().equals(((Account) o).getId()) :
						(getCustomerNr() != null && !getCustomerNr().isEmpty() && ((Account)o).getCustomerNr() != null) ?
								getCustomerNr().equals(((Account)o).getCustomerNr()) :
								(getCardNr() != null && !getCardNr().isEmpty() && ((Account)o).getCardNr() != null) ?
										getCardNr().equals(((Account)o).getCardNr()) :
										(getApiUID() != null && ((Account)o).getApiUID() != null) ?
												getApiUID().equals(((Account) o).getApiUID()) :
												false
				)
				);
	}

	@Override
	public int hashCode() {
		// equals may match two accounts on any one of the four identifiers while the others
		// differ, so none of them can go into the hash: all accounts hash alike.
		return new HashCodeBuilder(17, 37).build();
	}
}
