/*
 * Extends BaseResult with a data object that carries Alipay payment settings: a partner id, keys,
 * a seller and an address string. PayData exposes its six public fields directly and also through
 * a plain getter and setter for each.
 */
package com.brivivia.edutrain.entity;

public class AlipayMessage extends BaseResult {

	/**
	 * Stays null until it is assigned, because no constructor sets it.
	 */
	public PayData data;

	public static class PayData {
        public String PartnerID;
        public String PartnerPrivKey;
        public String AlipayPubKey;
        public String MD5_KEY;
        public String Seller;
		public String Addrres;

        public String getPartnerID() {
			return PartnerID;
		}

		public void setPartnerID(String partnerID) {
			PartnerID = partnerID;
		}

		public String getPartnerPrivKey() {
			return PartnerPrivKey;
		}

		public void setPartnerPrivKey(String partnerPrivKey) {
			PartnerPrivKey = partnerPrivKey;
		}

		public String getAlipayPubKey() {
			return AlipayPubKey;
		}

		public void setAlipayPubKey(String alipayPubKey) {
			AlipayPubKey = alipayPubKey;
		}

		public String getMD5_KEY() {
			return MD5_KEY;
		}

		public void setMD5_KEY(String mD5_KEY) {
			MD5_KEY = mD5_KEY;
		}

		public String getSeller() {
			return Seller;
		}

		public void setSeller(String seller) {
			Seller = seller;
		}

		public String getAddrres() {
			return Addrres;
		}

		public void setAddrres(String addrres) {
			Addrres = addrres;
		}
		
		
	}
}
