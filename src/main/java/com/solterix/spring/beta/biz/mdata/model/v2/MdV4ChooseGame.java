/*
 * Wraps a BnChooseGameV4 so that it can sit in a list of LayoutTyped rows; the bean stays
 * reachable through the public field or getBean.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.ypfree.R;

import app.util.StringUtils;
import app.ui.holder.LayoutTyped;

import java.util.ArrayList;
import java.util.List;

public class MdV4ChooseGame implements LayoutTyped {

    public BnChooseGameV4 bean;

    public MdV4ChooseGame(BnChooseGameV4 bean) {
        this.bean = bean;
    }

    /**
     * Wraps each bean of the list in order, one wrapper per element, and returns a list typed as
     * LayoutTyped so these rows can be mixed with other row types.
     */
    public static List<LayoutTyped> produceFromBeans(List<BnChooseGameV4> list) {
        List<LayoutTyped> re= new ArrayList<>();
        StringUtils.forEach(list, (v)-> re.add(new MdV4ChooseGame(v)));
        return re;
    }

    public BnChooseGameV4 getBean() {
        return bean;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game_v4;
    }

}
