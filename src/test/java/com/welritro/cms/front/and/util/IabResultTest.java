/*
 * Checks that an IabResult with code 7 and a null message is a failure, whose message is the code,
 * a colon and its description.
 */
package com.welritro.cms.front.and.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An in-app billing result. */
public class IabResultTest {

	@Test
	public void itemAlreadyOwnedIsAFailureDescribedAfterTheColon() {
		IabResult result = new IabResult(7, null);
		assertTrue(result.isFailure());
		assertEquals("7:You already own this item", result.getMessage());
		assertEquals("You already own this item", result.getMessagedesc());
	}
}
