/*
 * Balance response stored as a list of name and value string pairs, so another balance kind adds
 * an entry rather than a field.
 */
package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

public class IotBalancePojo extends BasePojo {
	public static class IotBalance {
		/**  账户余额，套餐余额/金额 ,可用流量/可用通话时长,剩余流量/通话时长,可用宽带*/
		public String name;
		public String value;
	}
	public ArrayList<IotBalance> data_list;
}
