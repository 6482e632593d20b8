/*
 * Hosts a game search screen: the search bar sends each query to one lazily created
 * GameSearchFragment, which also gets the activity's results.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.GameSearchFragment;

public class AcV2GameSearch extends SearchBarActivity {
    GameSearchFragment searchFragment;
    @Override
    protected void onSearch(String searchText) {
        // A query that arrives before createFragment has run is dropped, because the field is
        // still null.
        if(searchFragment!=null) searchFragment.searchGame(searchText);
    }


    @Override
    protected Fragment createFragment() {
        // Reusing the instance keeps searches and results going to the fragment that was returned.
        if(null==searchFragment){
            searchFragment=new GameSearchFragment();
        }
        return searchFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(searchFragment!=null){
            searchFragment.onActivityResult(requestCode,resultCode,data);
        }
    }
}
