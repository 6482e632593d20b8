/*
 * A response callback for BnShareZeroBuy whose protected constructor passes null to
 * ResponseCallback.
 */
package app.device.delegate;

import com.solterix.spring.beta.biz.mdata.bean.BnShareZeroBuy;

import app.data.callback.ResponseCallback;

public final class ZeroBuyStore extends ResponseCallback<BnShareZeroBuy> {

    protected ZeroBuyStore() {
        super(null);
    }

}
