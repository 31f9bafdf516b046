package com.welritro.cms.front.and.util;

/**
 * Represents the result of an in-app billing operation. A result is composed of
 * a response code (an integer) and possibly a message (String). You can get
 * those by calling {@link #getResponse} and {@link #getMessage()},
 * respectively. You can also inquire whether a result is a success or a
 * failure by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
	int mResponse;
	String mMessage;
	String mMessageDesc;

	/**
	 * A null or blank message yields only the description. Otherwise the result looks like "msg
	 * (response: desc)".
	 */
	public IabResult(int response, String message) {
		mResponse = response;
		if (message == null || message.trim().length() == 0) {
			mMessage = IabHelper.getResponseDesc(response);
		} else {
			mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
		}
		// Keep only the text after the last ':' of the response description
		try {
			// For example, "A:B" becomes "B", and text with no ':' is kept whole. split drops
			// trailing empties, so "abc:" stays "abc" and ":" throws, which leaves mMessageDesc null.
			String msg = IabHelper.getResponseDesc(response);
			
			if(msg!=null && !msg.equals("")) {
				String[] msgs = msg.split(":");
				msg = msgs[msgs.length-1];
			}
			
			mMessageDesc = msg;
			
		} catch (Exception e) {
 			e.printStackTrace();
		}
	}

	public int getResponse() {
		return mResponse;
	}

	public String getMessage() {
		return mMessage;
	}
	
	public String getMessagedesc() {
		return mMessageDesc;
	}
	
	/**
	 * Only response 0 counts as success; every other code is a failure.
	 */
	public boolean isSuccess() {
		return mResponse == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	public String toString() {
		return "IabResult: " + getMessage();
	}
}
