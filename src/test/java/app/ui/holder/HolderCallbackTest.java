package app.ui.holder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.solterix.spring.beta.biz.holder.v2.HdChooseVelveLinLocalTips;
import com.solterix.spring.beta.biz.mdata.model.v2.MdChooseVelveLinLocalTips;
import com.solterix.ypfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list adapter that list screens build (LoadFooterAdapter over HolderCallback), with a real row
 * model and holder of the app.
 */
@RunWith(RobolectricTestRunner.class)
public class HolderCallbackTest {

    @Test
    public void bindsHoldersByLayoutAndPassesItemMessages() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> messages = new ArrayList<>();
        Handler host = new Handler(Looper.getMainLooper(), (Message m) -> messages.add(m.what));
        List<MdChooseVelveLinLocalTips> clicked = new ArrayList<>();
        LoadFooterAdapter adapter = new LoadFooterAdapter(activity, (view, type) -> new HdChooseVelveLinLocalTips(view), host);
        adapter.setItemClickListener((HolderCallback.ItemClickListener<MdChooseVelveLinLocalTips>) (a, item, pos) -> clicked.add(item));
        MdChooseVelveLinLocalTips row = new MdChooseVelveLinLocalTips(false);
        adapter.update(Arrays.asList(row), true);
        FrameLayout parent = new FrameLayout(activity);

        int type = adapter.getItemViewType(0);
        assertEquals(R.layout.item_choose_game_tips_upload_local, type);
        HdChooseVelveLinLocalTips holder = (HdChooseVelveLinLocalTips) adapter.onCreateViewHolder(parent, type);
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.GONE, holder.textTips.getVisibility());

        holder.buttonUpload.performClick();
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(10411), messages);
        assertSame(row, clicked.get(0));

        // The footer row comes after the items; taps on it are no item clicks.
        adapter.setEnabled(true);
        adapter.setFinished();
        assertEquals(2, adapter.getItemCount());
        BaseHolder footer = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(footer, 1);
        assertTrue(adapter.isExtraView(footer.itemView));
        assertFalse(adapter.isExtraView(holder.itemView));
        assertEquals(activity.getString(R.string.string_load_adapter_recyclerloadfooteradapter_finished),
                ((LoadFooterAdapter.FooterViewHolder) footer).text.getText().toString());
        footer.itemView.performClick();
        assertEquals(1, clicked.size());

        // New rows go in front of the footer.
        adapter.addItems(Arrays.asList(new MdChooseVelveLinLocalTips(true)));
        assertSame(adapter.footerItem, adapter.getItem(2));
    }
}
