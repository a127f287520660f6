package com.valbevio.drinkwater.activity;

import static com.valbevio.drinkwater.TestSupport.click;
import static com.valbevio.drinkwater.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbevio.drinkwater.Constants;
import com.valbevio.drinkwater.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J2: the privacy choice on the guide screen and the two pages it links to. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static GuideActivity guide() {
        return Robolectric.buildActivity(GuideActivity.class).setup().get();
    }

    @Test
    public void acceptStoresConsentAndGoesBackThroughLogo() {
        GuideActivity guide = guide();
        click(guide.findViewById(R.id.dingzhi));
        assertTrue(Analytics.hasPrivacyConsent(guide));
        assertTrue(Analytics.isInitialized());
        assertEquals(LogoActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void refuseStoresTheChoiceWithoutConsent() {
        GuideActivity guide = guide();
        click(guide.findViewById(R.id.jujue));
        assertTrue(Analytics.hasMadePrivacyChoice(guide));
        assertFalse(Analytics.hasPrivacyConsent(guide));
        assertFalse(Constants.CAN_SHOW_PRODUCT);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementPageShowsTheProtocolWithTheAppName() {
        click(guide().findViewById(R.id.user_protocol));
        Intent intent = nextStarted();
        assertEquals(UserProtocolActivity.class.getName(), intent.getComponent().getClassName());
        UserProtocolActivity page = Robolectric.buildActivity(UserProtocolActivity.class, intent).setup().get();
        String text = ((TextView) page.findViewById(R.id.policy_content)).getText().toString();
        assertTrue(text.contains(RuntimeEnvironment.getApplication().getString(R.string.app_name)));
        assertTrue(text.length() > 100);
    }

    @Test
    public void privacyPageLoadsThePolicy() {
        click(guide().findViewById(R.id.privacy));
        Intent intent = nextStarted();
        assertEquals(PrivacyHWActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyHWActivity page = Robolectric.buildActivity(PrivacyHWActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(Constants.PRIVACY_POLICY_URL, shadowOf(web).getLastLoadedUrl());
    }
}
