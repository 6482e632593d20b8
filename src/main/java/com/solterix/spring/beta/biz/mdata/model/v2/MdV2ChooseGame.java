/*
 * Wraps a GameBean as a list item. The constructor copies the source bean's values into a new
 * instance through its setters, and convertFromGameBeans does that for each bean in a list. The
 * item layout is item_choose_game.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.bean.GameBean;
import com.solterix.ypfree.R;

import app.ui.holder.LayoutTyped;

import java.util.ArrayList;
import java.util.List;

public class MdV2ChooseGame extends GameBean implements LayoutTyped {

    /**
     * The result is a separate GameBean, so reassigning a field on the source later does not
     * change it; the source's getIcon value is stored through setGamelogo.
     */
    public MdV2ChooseGame(GameBean bean) {
        setGame_id(bean.getGame_id());
        setAll_channels(bean.getAll_channels());
        setChannel_count(bean.getChannel_count());
        setChannel_id(bean.getChannel_id());
        setChannelid(bean.getChannelid());
        setChannlename(bean.getChannelName());
        setFilehash(bean.getFilehash());
        setGame_keyword(bean.getGame_keyword());
        setGame_name(bean.getGame_name());
        setGameid(bean.getGameid());
        setGamelogo(bean.getIcon());
        setLogo(bean.getLogo());
        setPkgname(bean.getPkgname());
        setGame_name(bean.getGame_name());
        setPlayed(bean.getPlayed());
        setPlayed_channel_id(bean.getPlayed_channel_id());
        setTask_name(bean.getTask_name());
        setTask_status(bean.getTask_status());
        setTask_used(bean.getTask_used());
        setVerify(bean.getVerify());
        setTime(bean.getTime());
    }


    /**
     * Makes one item per bean and keeps the input order; the list itself must not be null, and an
     * empty list gives an empty result.
     */
    public static List<MdV2ChooseGame> convertFromGameBeans(List<GameBean> beans) {
        List<MdV2ChooseGame> rets = new ArrayList<>();
        for(GameBean bean : beans) {
            rets.add(new MdV2ChooseGame(bean));
        }
        return rets;
    }

    @Override
    public int getTypeItemLayoutId() {
        return R.layout.item_choose_game;
    }
}
