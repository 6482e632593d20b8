/*
 * Shows a search screen that hosts a FindSearchFragment under a custom navigation bar. It keeps
 * the full game list in static fields, which it shares with that fragment and with
 * AcFoundSearchFinal. loadSearchData fetches the list. On success it replaces searchResults,
 * passes it to the fragment and sets hasLoaded; on error it sets loadState to 1.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.bean.FindSearchBean;
import com.solterix.spring.beta.biz.fragment.v2.FindSearchFragment;
import com.solterix.spring.beta.network.http.ListRequestor;
import com.solterix.spring.beta.service.api.GameSearchApi;
import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class AcFoundSearch extends SimpleFragmentActivity implements View.OnClickListener {

    /**
     * Set to true after a successful fetch and never reset in this class; it decides whether
     * tapping the search bar opens the results screen.
     */
    public static Boolean hasLoaded = false;
    /**
     * This one list instance is cleared and refilled on each success and handed to both the
     * fragment and the results screen.
     */
    public static ArrayList<FindSearchBean> searchResults = new ArrayList<>();
    // 0 = loaded, 1 = load failed
    public static int loadState;

    public static void open(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, AcFoundSearch.class);
        activity.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNaviBarEnabled()) setNaviBackground(R.drawable.shape_home_find_navi_bg);
        // A layout id of zero means no content view is set here.
        if(getLayoutId()!=0){
            setContentView(getLayoutId());
        }
        // Fetches on creation so the list can be ready before the user taps the search bar.
        loadSearchData();
        setTitleVisible(false);
    }

    @Override
    protected Fragment createFragment() {
        return new FindSearchFragment();
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    @Override
    protected View createNaviBarView() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_navi_bar_foundsearch, null);

        ImageView gotoGiftImageView = (ImageView) view.findViewById(R.id.iv_title_right);
        TextView gameNameView = (TextView) view.findViewById(R.id.tv_gamename);
        LinearLayout toSearchLayoutView = (LinearLayout) view.findViewById(R.id.ll_search);

        gotoGiftImageView.setOnClickListener(this::onTitleRightClick);
        toSearchLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts a new fetch, then reads loadState and hasLoaded as they stand at this
                // moment, which may still hold the outcome of an earlier fetch.
                loadSearchData();
                // Both branches pass loadState to the fragment; only the success branch may open
                // the results screen.
                if(loadState==1){
                    FindSearchFragment.setEmptyState(loadState);
                }else {
                    FindSearchFragment.setEmptyState(loadState);
                    if(hasLoaded){
                        AcFoundSearchFinal.launch(AcFoundSearch.this,searchResults,"");
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {

    }


    public static void loadSearchData(){
        GameSearchApi.getAllGameList(new ListRequestor<FindSearchBean>(FindSearchBean.class) {
            @Override
            public void onResults(List<FindSearchBean> results) {
                // A success sets the state back to 0 even after an earlier failure.
                loadState = 0;
                searchResults.clear();
                searchResults.addAll(results);
                FindSearchFragment.setSearchResults(searchResults);
                hasLoaded = true;
            }

            @Override
            public void onError(Exception ex, int rspCode, String responseDesc) {
                // hasLoaded and searchResults keep whatever an earlier success stored.
                super.onError(ex, rspCode, responseDesc);
                loadState = 1;
            }
        });

    }
}
