/*
 * Shows one agreement text fetched from CommunityApi: the constructor picks which one, and each
 * onCreateView inflates a fresh view and starts the request whose callback fills contentText.
 */
package app.device.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solterix.ypfree.R;

import app.base.fragment.DeferredFragment;
import app.api.CommunityApi;
import app.data.callback.ErrorCallback;
import app.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class AgreementFragment extends DeferredFragment {

    /**
     * 0 requests the privacy agreement, 1 the user agreement (as AcV2Agreement titles them); any
     * other value sends an empty type.
     */
    public int agreementType;
    public TextView contentText;

    public AgreementFragment(int agreementType) {
        this.agreementType = agreementType;
    }

    public static TextView getContentText(AgreementFragment fragment) {
        return fragment.contentText;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without a parent and rebuilt on every call, so each view creation
        // sends a new request.
        View rootView = inflater.inflate(R.layout.fm_v2_agreement, null);
        contentText = (TextView) rootView.findViewById(R.id.tv_v2_agreement_content);

        loadAgreement();


        return rootView;
    }

    public final void loadAgreement() {
        CommunityApi.getAgreement(agreementType == 0 ? "privacy" : (agreementType == 1 ? "user" : ""), new ErrorCallback<String>(String.class) {
            @Override
            public void onFailure(Exception e, int code, String msg) {
                // The toast is skipped once the fragment is detached, since getString needs an
                // attached fragment.
                if (getActivity() != null) {
                    ToastUtils.showToast(getActivity(), getString(R.string.account_agreement_load_fail));
                }
            }

            @Override
            public void onResponse(String str) {
                // The response must be a JSON object with a string field named agreement; non-JSON
                // text or a missing key is only printed, and the view keeps its old text.
                try {
                    JSONObject object = new JSONObject(str);
                    getContentText(AgreementFragment.this).setText(object.getString("agreement"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
