/*
 * Lets subclasses declare their list setup with annotations instead of overriding methods.
 * onCreate reads HolderGroup and fills holderClasses, which maps each item layout id, used as the
 * view type, to a holder class; createHolder later builds holders from that map by reflection.
 * ListConfig supplies the load-more and pull-to-refresh flags, and both are false when it is
 * absent. Subclasses load pages through loadData.
 */
package app.ui.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.AbsFmV2RecyclerBase;

import app.ui.holder.BaseHolder;
import app.ui.meta.HolderGroup;
import app.ui.meta.ItemLayout;
import app.ui.meta.ListConfig;

import java.lang.reflect.InvocationTargetException;

public abstract class HolderMappedFragment extends AbsFmV2RecyclerBase {
    /**
     * Filled in onCreate, so it is empty until then; a layout id listed twice keeps the last
     * holder class.
     */
    public SparseArray<Class<? extends BaseHolder>> holderClasses = new SparseArray<>();

    public abstract void loadData(int pageNum, int pageSize, boolean isRefresh);

    @Override
    public final void fetchPage(int pageNum, int pageSize, boolean isRefresh) {
        // fetchPage is final, so every request goes through the subclass's loadData.
        loadData(pageNum, pageSize, isRefresh);
    }

    @Override
    public boolean isLoadMoreEnabled() {
        ListConfig annotation = getClass().getAnnotation(ListConfig.class);
        if (annotation != null) {
            return annotation.loadingMore();
        }

        return false;
    }

    @Override
    public BaseHolder createHolder(View view, int vtype) {
        // The view type must equal a layout id registered in onCreate to get a holder.
        Class<? extends BaseHolder> clazz = holderClasses.get(vtype);
        if (clazz != null) {
            try {
                // Each holder class needs a public constructor taking a single View; otherwise the
                // error is printed and an IllegalStateException is thrown.
                return clazz.getConstructor(View.class).newInstance(view);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            throw new IllegalStateException("Cannot create holder " + clazz.getName() + " for view type " + vtype);
        }

        // Unregistered view types give null.
        return null;
    }

    @Override
    public boolean isRefreshEnabled() {
        ListConfig annotation = getClass().getAnnotation(ListConfig.class);
        if (annotation != null) {
            return annotation.pullToRefresh();
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HolderGroup annotation = getClass().getAnnotation(HolderGroup.class);
        if (annotation != null) {
            for (ItemLayout layout : annotation.value()) {
                int layoutId = layout.layoutId();
                Class<? extends BaseHolder> holderClz = layout.holder();
                // Entries with layout id 0 are skipped, so they never get a holder.
                if (layoutId != 0) {
                    holderClasses.put(layoutId, holderClz);
                }
            }
        }
    }
}
