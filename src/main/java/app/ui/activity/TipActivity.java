/*
 * Shows the text passed in the content extra, with an OK view that closes the screen.
 * startTipActivity builds the intent and does nothing when given a null context.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.solterix.ypfree.R;

/**
 * 提示页。
 */
public class TipActivity extends FragmentActivity implements View.OnClickListener {

    public static void startTipActivity(Context context, String content, int tag) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TipActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("tag", tag);
        // NEW_TASK lets a context that is not an activity start this screen. The tag extra is
        // stored here, but onCreate reads only content.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip);
        ((TextView) findViewById(R.id.tv_tip_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.tv_tip_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
