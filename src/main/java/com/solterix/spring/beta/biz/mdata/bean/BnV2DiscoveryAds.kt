/*
 * Mutable holder for a list of discovery slides plus one shared movetime value; each Item holds
 * one slide's strings.
 */
package com.solterix.spring.beta.biz.mdata.bean

class BnV2DiscoveryAds {
    var movetime: Int = 0;
    /**
     * Stays null until assigned, so readers must null-check it.
     */
    var list: List<Item>? = null;
    class Item  {
        var id: String? = null;
        var slide_pic: String? = null;
        var slide_url: String? = null;
        var slide_name: String? = null;
        var slide_des: String? = null;
        var slide_status: String? = null;
        var slide_content: String? = null;
    }
}
