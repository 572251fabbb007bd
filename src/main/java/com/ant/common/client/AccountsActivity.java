/*
 * Shows the device's accounts of type "com.google" as a list of names and returns the tapped one
 * to the caller. The list's positions follow the accounts array, which is how a tap maps back to
 * an account.
 */
package com.ant.common.client;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Lists the device's Google accounts. Choosing one finishes with RESULT_OK and the account's name
 * in the "accountName" extra; leaving without a choice returns RESULT_CANCELED.
 */
public class AccountsActivity extends Activity implements AdapterView.OnItemClickListener {
	private Account[] accounts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account);

		accounts = AccountManager.get(this).getAccountsByType("com.google");
		// With no accounts the list is empty and the prompt shows the needs-account message, so
		// the only way out is back, which leaves the result as RESULT_CANCELED.
		if (accounts.length == 0) {
			((TextView) findViewById(R.id.select_text)).setText(R.string.needs_account);
		}

		String[] names = new String[accounts.length];
		for (int i=0; i<accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		ListView list = (ListView) findViewById(R.id.select_account);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent result = new Intent();
		// Position indexes accounts directly because names was filled in the same order.
		result.putExtra("accountName", accounts[position].name);
		setResult(RESULT_OK, result);
		finish();
	}
}
