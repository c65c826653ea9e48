package com.elnenix.infinitetz.convenience;

/**
 * The water, electricity or gas bill reply, filled by Gson: field names are the JSON keys.
 */
public class QueryShuiDianMeiItem {
	/**
	 * code and message carry the reply status. data holds the bill.
	 */
	private int code;
	private String message;
	private Data data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * The bill: its id (sent to get the payment number), amount in fen, and the query's serial number.
	 */
	public static class Data {
		private String id;
		/**
		 * money is text in fen; for example, "1250" is 12.50 yuan.
		 */
		private String money;
		private String query_trn;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getMoney() {
			return money;
		}

		public void setMoney(String money) {
			this.money = money;
		}

		public String getQuery_trn() {
			return query_trn;
		}

		public void setQuery_trn(String query_trn) {
			this.query_trn = query_trn;
		}
	}
}
