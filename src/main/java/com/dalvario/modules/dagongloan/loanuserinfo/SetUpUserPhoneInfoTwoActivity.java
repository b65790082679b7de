package com.dalvario.modules.dagongloan.loanuserinfo;

/**
 * Carrier check for an order whose carrier wants a second SMS code (status 159): the same form,
 * leading to the second code screen.
 */
public class SetUpUserPhoneInfoTwoActivity extends SetUpUserPhoneInfoActivity {

    @Override
    protected Class<?> codeScreen() {
        return UpDatePassWordCode2Activity.class;
    }
}
