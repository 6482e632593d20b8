/*
 * Marker item for the game selection list that only supplies the layout used for the free-game
 * entry.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.beta.biz.adapter.TypeItem;
import com.solterix.ypfree.R;

/**
 * 游戏选择界面使用的数据model标记类
 */
public class MdV3ChooseFreeGame implements TypeItem
{
    @Override public int getTypeItemLayoutId()
    {
        return R.layout.item_choose_free_game;
    }
}
