package com.solterix.spring.beta.biz.activity.v2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.solterix.ypfree.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.BackendRule;

@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void tearDown() {
        AcV2Agreement.agreementType = 0;
    }

    @Test
    public void pagesShowTheirOwnOrTheServersText() {
        backend.signIn("13800000060");
        AcV2UserProtocol protocol = Robolectric.buildActivity(AcV2UserProtocol.class).setup().get();
        assertEquals(protocol.getString(R.string.string_text_activity_userprotocol_agreement), text(protocol.findViewById(R.id.textView2)));
        AcV2UserPrivacyAgreement privacy = Robolectric.buildActivity(AcV2UserPrivacyAgreement.class).setup().get();
        assertEquals(privacy.getString(R.string.string_text_activity_useryinsi_agreement), text(privacy.findViewById(R.id.textView2)));

        // The agreement screen's title and the text it fetches are the same agreement.
        String[] fetched = {"隐私政策", "用户协议"};
        int[] titles = {R.string.account_privacy_agreement, R.string.account_user_agreement};
        for (int type = 0; type < 2; type++) {
            AcV2Agreement.agreementType = type;
            AcV2Agreement agreement = Robolectric.buildActivity(AcV2Agreement.class).setup().get();
            assertEquals(agreement.getString(titles[type]), text(agreement.titleView));
            TextView content = agreement.findViewById(R.id.tv_v2_agreement_content);
            String expected = fetched[type];
            BackendRule.idleUntil("the agreement", () -> text(content).startsWith(expected));
        }
        AcAutopayAgreement autopay = Robolectric.buildActivity(AcAutopayAgreement.class).setup().get();
        BackendRule.idleUntil("the autopay agreement", () -> text(autopay.agreementView).startsWith("充值服务协议"));

        AcYunPaiContract contract = Robolectric.buildActivity(AcYunPaiContract.class).setup().get();
        assertEquals(contract.getString(R.string.string_title_activity_yunpaicontract_title), text(contract.titleView));
        AcV2UploadRule rule = Robolectric.buildActivity(AcV2UploadRule.class).setup().get();
        assertEquals("上传规则", text(rule.titleView));
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
