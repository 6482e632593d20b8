/*
 * Reuses the password-change flow with its own title, leaving the phone field for the user to
 * type.
 */
package com.solterix.spring.beta.biz.activity.v2;

import com.solterix.ypfree.R;

public class AcV2FindPassword extends AcV2ChangePwd {
    @Override
    public String getTitleText() {
        return getResources().getString(R.string.string_title_activity_findpassword_title);
    }

    @Override
    public void fillPhoneNumber() {
        /*leave phone number to user input*/
    }
}
