package testutil;

import com.welritro.cms.front.and.core.VCMSUser;
import com.welritro.cms.front.and.core.VCmsSDK;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stub.CmsServer;

/**
 * Tests of the app's jobs: one stub CMS server for the run, the app pointed at it the way the
 * start does (vcms.url, read by SFApplication), and the SDK singleton made anew for each test's
 * application, as the catalog's registered user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static CmsServer cms;
	/** The number of the catalog's registered user, whom each test starts as. */
	protected static final String REGISTERED = "9876543210";

	@BeforeClass
	public static void startCms() throws Exception {
		if (cms == null) cms = new CmsServer(0).start();
		System.setProperty("vcms.url", cms.url());
	}

	@Before
	public void freshSdk() throws Exception {
		Field f = VCmsSDK.class.getDeclaredField("mInstance");
		f.setAccessible(true);
		f.set(null, null);
		VCMSUser.mobileNumber = REGISTERED;
	}
}
