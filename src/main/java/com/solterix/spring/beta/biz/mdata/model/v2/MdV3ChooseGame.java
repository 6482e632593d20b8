/*
 * Groups game beans into fixed-size rows for the game selection list, where each row holds
 * ChooseGameFragment.pageSize slots. produceFromBeans keeps creating rows and calls fillIn on each
 * one. fillIn copies beans from the front of the source list into empty slots and then removes
 * them from that list. The source list therefore shrinks until fillIn finds it empty and row
 * creation stops.
 */
package com.solterix.spring.beta.biz.mdata.model.v2;

import com.solterix.spring.bean.GameBean;
import com.solterix.spring.beta.biz.adapter.TypeItem;
import app.device.list.ChooseGameFragment;
import app.util.StringUtils;
import com.solterix.ypfree.R;

import java.util.ArrayList;
import java.util.List;

public class MdV3ChooseGame implements TypeItem
{
    private final MdV3ChooseGame.Bean[] beans;

    public MdV3ChooseGame()
    {
        // Slots start as null, and both isEmpty and fillIn treat a null slot as free.
        beans = new Bean[ChooseGameFragment.pageSize];
    }

    public Bean[] getBeans()
    {
        return beans;
    }

    public boolean isEmpty()
    {
        for (Bean bean : beans)
        {
            if (null != bean)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * 填充bean数据
     *
     * @param models 要填充的数据，已填充的元素会从中删除
     * @return 数据非空并已填充时返回true，
     * 可以用来判断当前对象要不要插入到数据列表了
     */
    public boolean fillIn(List<MdV3ChooseGame.Bean> models)
    {
        if (StringUtils.isEmptyList(models))
        {
            return false;
        }

        //填充到空余位置，数据用完则退出
        int i = -1;
        for (int j = 0; j < beans.length; j++)
        {
            if (beans[j] == null)
            {
                int next = i + 1;
                if (next >= models.size())
                {
                    break;
                }
                else
                {
                    beans[j] = models.get(next);
                }
                i = next;
            }
        }
        //然后删除已填充的数据
        for (; i >= 0; --i)
        {
            models.remove(i);
        }
        return true;
    }

    /**
     * 根据数据列表填充bean
     *
     * @param beanList 数据源，本接口调用后会被清空
     * @return 生产的对象列表
     */
    public static List<TypeItem> produceFromBeans(List<MdV3ChooseGame.Bean> beanList)
    {
        List<TypeItem> typeItemList = new ArrayList<>();
        if (StringUtils.isEmptyList(beanList))
        {
            return typeItemList;
        }

        // If pageSize were 5 and there were 7 beans, the first row would take beans 0 to 4 and the
        // second row the other 2. The third fillIn would then see an empty list and return the two
        // rows.
        for (;;)
        {
            MdV3ChooseGame type = new MdV3ChooseGame();
            if (!type.fillIn(beanList))
            {
                return typeItemList;
            }
            typeItemList.add(type);
        }
    }

    @Override public int getTypeItemLayoutId()
    {
        return R.layout.item_choose_game_line;
    }

    public static class Bean extends GameBean implements TypeItem
    {
        @Override public int getTypeItemLayoutId()
        {
            return 0;
        }
    }
}
