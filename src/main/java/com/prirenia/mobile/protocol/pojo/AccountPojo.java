/*
 * Response holding a list of bank account entries, each with id, account, bank name, holder name
 * and tips.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class AccountPojo extends BasePojo {

	public ArrayList<Accounts> banks;

	public static class Accounts {
		public String id;
		public String bank_account;
		public String bank_name;
		public String user_name;
		public String tips;
	}
}
