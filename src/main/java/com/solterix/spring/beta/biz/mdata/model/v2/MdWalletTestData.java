/*
 * Holds a list of wallet gain log entries. The holder itself is not a row, while each nested entry
 * reports the wallet data layout through LayoutTyped. Every entry field is a string with plain
 * accessors.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

import java.util.ArrayList;

public class MdWalletTestData  {


    /**
     * May be null until it is set, since nothing in this class initialises it.
     */
    public ArrayList<Mdgains_log> gains_log;

    public ArrayList<Mdgains_log> getGains_log() {
        return gains_log;
    }

    public void setGains_log(ArrayList<Mdgains_log> gains_log) {
        this.gains_log = gains_log;
    }


    /**
     * A non-static inner class, so each entry needs an enclosing MdWalletTestData to be created,
     * for example holder.new Mdgains_log().
     */
    public class Mdgains_log  implements LayoutTyped{
        public String content;
        public String create_time;
        public String gains;
        public String id;

        public String getContent() {
            return content;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getGains() {
            return gains;
        }

        public String getId() {
            return id;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public void setGains(String gains) {
            this.gains = gains;
        }

        public void setId(String id) {
            this.id = id;
        }

        @Override
        public int getTypeItemLayoutId() {
            return R.layout.item_walletdata;
        }
    }
}
