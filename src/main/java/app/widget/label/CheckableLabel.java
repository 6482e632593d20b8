/*
 * Draws a text label inside a rounded outline, with an optional fill and a corner badge bitmap,
 * and toggles a checked state on click. updateChecked swaps the outline, fill, text and text
 * colour between the unchecked and checked sets of fields, while setChecked also reports the state
 * to the registered listener. onMeasure sizes the two rounded shapes and places the badge. onDraw
 * then paints fill, text, outline and badge in that order on a canvas shifted by the stroke width.
 * The badge comes from a drawable resource or is loaded by URL through Glide.
 */
package app.widget.label;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.solterix.ypfree.R;

import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import app.util.StringUtils;

/**
 * 自定义标签点击效果
 */
public class CheckableLabel extends AppCompatTextView {

    /**
     * 选中的文字颜色
     */
    public int checkedTextColor;
    /**
     * 选中时的标签文字
     */
    public CharSequence checkedText;
    /**
     * Outline colour while checked; it starts as the same blue as checkedTextColor.
     */
    public int checkedFrameColor;
    /**
     * Fill colour inside the outline while checked; it stays 0 (transparent) unless
     * setLabelCheckedColor is given three colours.
     */
    public int innerCheckedColor;
    /**
     * 颜色
     */
    public int frameColor;
    public int textColor;

    public CharSequence labelText;
    public BitmapDrawable symbol;
    /**
     * URL of the badge loaded by setSymbolUrl; it is recorded only once the load succeeds, and it
     * is cleared whenever a resource badge is set.
     */
    public String symbolUrl;
    /**
     * 图片样式, 1 - 贴上角, 2 - 贴下角, 3 - 贴右下角
     */
    public int symbolGravity;
    public float symbolWidth;
    public float symbolHeight;
    /**
     * Corner radius in pixels shared by both shapes; it stays 0 until applyRadius runs in the
     * constructor.
     */
    public float radius;
    /**
     * Outline width in raw pixels, not dp. The canvas is shifted by it when drawing, and it is
     * added to the left and top padding.
     */
    public float strokeWidth;
    public Paint strokePaint;
    public Paint fillPaint;
    public RoundRectShape outerShape;
    public RoundRectShape innerShape;
    /**
     * When true the badge is drawn whether or not the label is checked; otherwise it is drawn only
     * while checked.
     */
    public boolean symbolStateStayed;
    /**
     * 选中状态
     */
    public Boolean checked;
    public CheckedChangeListener checkedListener;
    /**
     * In radio mode a click can check the label but never uncheck it.
     */
    public boolean radioMode;
    /**
     * 标签点击监听
     */
    public View.OnClickListener labelClickListener;
    /**
     * Four corners with an x and a y radius each makes eight entries, all set to the same value by
     * applyRadius.
     */
    public final float[] outerRadii = new float[8];
    public final float[] innerRadii = new float[8];

    public CheckableLabel(Context context) {
        this(context, false);
    }

    public CheckableLabel(Context context, boolean radioMode) {
        super(context);
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        // Null means no state has been applied yet, which forces the first updateChecked to run
        // even for false.
        this.checked = null;
        this.radioMode = radioMode;
        this.symbolWidth = this.dpToPx(11.0F);
        this.checkedTextColor = this.checkedFrameColor = Color.parseColor("#0387ff");
        this.frameColor = this.getResources().getColor(R.color.c_gray);
        this.textColor = this.getResources().getColor(R.color.c_text_black);
        this.symbolGravity = 3;
        this.symbolHeight = this.dpToPx(11.0F);
        this.strokeWidth = 2.0f;
        this.symbol = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_right_blue_symbol));
        // Must come before initView, which hands these radius arrays to the RoundRectShape
        // constructors.
        this.applyRadius(this.dpToPx(2.0F));
        // No listener exists yet, so this only applies the unchecked colours and text.
        this.setChecked(false);
        this.initView();
    }

    /**
     * These static helpers let the anonymous Glide target in setSymbolUrl write the badge fields
     * and reuse the private getMeasureFact.
     */
    public static BitmapDrawable assignSymbol(CheckableLabel checkableLabel, BitmapDrawable symbol) {
        checkableLabel.symbol = symbol;
        return symbol;
    }

    public static String assignSymbolUrl(CheckableLabel checkableLabel, String symbolUrl) {
        checkableLabel.symbolUrl = symbolUrl;
        return symbolUrl;
    }

    public static float measureFactOf(CheckableLabel checkableLabel) {
        return checkableLabel.getMeasureFact();
    }

    /**
     * Twice the stroke width, the space given up on both sides by the shifted canvas; the default
     * stroke of 2 gives 4.
     */
    private float getMeasureFact() {
        return this.strokeWidth * 2.0F;
    }

    public static void updateSymbolBoundsOf(CheckableLabel checkableLabel, float offset) {
        checkableLabel.updateSymbolBounds(offset);
    }

    /**
     * The constructor never sets labelText, so setLabelText must run first or toString is called
     * on null.
     */
    public String getLabText() {
        return this.labelText.toString();
    }

    /**
     * Places the badge inside the shifted canvas from the measured size, with offset being the
     * measure fact. With stroke 2, width 100 and an 11px badge, gravity 3 gives left 100 - 11 - 4
     * = 85, and onDraw's 2px shift puts the badge flush with the outline's right edge at 98.
     * Gravity 1 pins it top-right, 2 bottom-left, and any other value leaves it at 0,0. Measured
     * sizes are 0 before the first measure.
     */
    public final void updateSymbolBounds(float offset) {
        if (this.symbol != null) {
            float left = 0.0F, top = 0.0F;
            switch (this.symbolGravity) {
                case 1:
                    top = 0.0F;
                    left = (float) this.getMeasuredWidth() - this.symbolWidth - offset;
                    break;
                case 2:
                    top = (float) this.getMeasuredHeight() - this.symbolHeight - offset;
                    left = 0.0F;
                    break;
                case 3:
                    left = (float) this.getMeasuredWidth() - this.symbolWidth - offset;
                    top = (float) this.getMeasuredHeight() - this.symbolHeight - offset;
            }

            this.symbol.setBounds((int) left, (int) top, (int) (left + this.symbolWidth), (int) (top + this.symbolHeight));
        }

    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so dp are scaled by the display density; 5 at density
     * 2 gives 10px.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(1, dp, this.getResources().getDisplayMetrics());
    }

    public final void initView() {
        //定义属性
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStrokeWidth(this.strokeWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setDither(true);
        this.fillPaint.setAntiAlias(true);
        this.outerShape = new RoundRectShape(outerRadii, null, null);
        this.innerShape = new RoundRectShape(innerRadii, null, null);
        // A transparent background leaves the fill shape as the only backdrop behind the text.
        this.setBackgroundColor(0);
        this.setWillNotDraw(false);
        // 17 is Gravity.CENTER; the text is kept to one line and ellipsized at the end.
        this.setGravity(17);
        this.setLines(1);
        this.setEllipsize(TextUtils.TruncateAt.END);
        //这里是触发事件,用来控制 标签选中状态

        super.setOnClickListener((view) -> {
            //优先交给外部点击监听
            if (this.labelClickListener != null) {
                // An external listener replaces the built-in toggle entirely and must change the
                // state itself if that is wanted.
                this.labelClickListener.onClick(view);
            } else if (!this.radioMode || !this.isChecked()) {
                // Reached only without a label click listener; in radio mode an already checked
                // label stays checked.
                this.setChecked(!this.isChecked());
            }
        });
        // Every side gets at least 5dp of padding, and left and top also get the stroke width
        // because the canvas is shifted by it. At density 2 a left padding of 10 becomes 12 with
        // stroke 2.
        int minPadding = (int) this.dpToPx(5.0F);
        int left = Math.max(minPadding, this.getPaddingLeft());
        int top = Math.max(minPadding, this.getPaddingTop());
        int right = Math.max(minPadding, this.getPaddingRight());
        int bottom = Math.max(minPadding, this.getPaddingBottom());
        this.setPadding(Math.round((float) left + this.strokeWidth), Math.round((float) top + this.strokeWidth), right, bottom);
    }

    public boolean isChecked() {
        // A state that was never applied (null) counts as unchecked.
        return null == this.checked ? false :
                this.checked;

    }

    /**
     * The listener is detached during its own callback, so a setChecked call made inside it
     * changes the state without notifying again. The listener is restored afterwards.
     */
    public final void notifyCheckedChanged() {
        if (this.checkedListener != null) {
            CheckedChangeListener listener = this.checkedListener;
            this.checkedListener = null;
            listener.onCheckedChanged(this, this.isChecked());
            this.checkedListener = listener;
        }
    }

    /**
     * Applies a state only when it differs from the stored one or nothing is stored yet. The
     * checked colours replace the unchecked ones, and checkedText, when present, replaces
     * labelText.
     */
    public void updateChecked(boolean is) {
        if (this.checked == null || this.checked != is) {
            this.checked = is;
            this.strokePaint.setColor(is ? this.checkedFrameColor : this.frameColor);
            this.fillPaint.setColor(is ? this.innerCheckedColor : 0);
            CharSequence charSequence = !is || this.checkedText == null ?
                    this.labelText : this.checkedText;
            this.setText(charSequence);
            this.setTextColor(is ? this.checkedTextColor : this.textColor);
            this.postInvalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // The fill goes first so the text draws over it; the outline and badge come after
        // super.onDraw so the text never covers them.
        canvas.save();
        canvas.translate(this.strokeWidth, this.strokeWidth);
        this.innerShape.draw(canvas, this.fillPaint);
        canvas.restore();
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(this.strokeWidth, this.strokeWidth);
        this.outerShape.draw(canvas, this.strokePaint);
        // The badge shares the stroke-shifted canvas, which is why its bounds subtract the measure
        // fact.
        if (this.symbol != null && (this.symbolStateStayed || this.isChecked())) {
            this.symbol.draw(canvas);
        }

        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shapes get the measured box minus twice the stroke. With the canvas shifted by one
        // stroke width, a 100x40 label gets shapes spanning 2..98 by 2..38.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measureFact = this.getMeasureFact();
        this.updateSymbolBounds(measureFact);
        this.outerShape.resize((float) this.getMeasuredWidth() - measureFact, (float) this.getMeasuredHeight() - measureFact);
        this.innerShape.resize((float) this.getMeasuredWidth() - measureFact, (float) this.getMeasuredHeight() - measureFact);
    }

    /**
     * Outside listeners are dropped so the handler that initView attached through super stays in
     * place; setOnLabelClickListener is the way to react to clicks.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    }

    /**
     * Sizes are in dp, and the bounds are recomputed only when the pixel size actually changes.
     */
    public void setSymbolSize(float width, float height) {
        float widthPx = this.dpToPx(width);
        float heightPx = this.dpToPx(height);
        boolean changed = widthPx != this.symbolWidth || heightPx != this.symbolHeight;
        if (changed) {
            this.symbolWidth = widthPx;
            this.symbolHeight = heightPx;
            this.updateSymbolBounds(this.getMeasureFact());
        }

    }

    /**
     * Takes pixels and writes the same radius into all eight entries of both arrays; a value equal
     * to the current radius is skipped.
     */
    public final void applyRadius(float radius) {
        if (this.radius != radius) {
            this.radius = radius;
            for (int index = 0; index < outerRadii.length; ++index) {
                outerRadii[index] = this.radius;
                innerRadii[index] = this.radius;
            }
        }

    }

    /**
     * The listener is called on every call, even when updateChecked found nothing to change.
     */
    public void setChecked(boolean checked) {
        this.updateChecked(checked);
        this.notifyCheckedChanged();
    }

    public void setFrameCheckedColor(int checkedFrameColor) {
        this.checkedFrameColor = checkedFrameColor;
    }

    /**
     * One colour sets both outline and text, a second overrides the text colour, and a third sets
     * the checked fill, which otherwise resets to transparent. Only the fields change, so a label
     * that is already checked keeps its old look until it is unchecked and checked again.
     */
    public void setLabelCheckedColor(Integer... colors) {
        if (colors != null && colors.length >= 1) {
            this.checkedFrameColor = colors[0];
            this.checkedTextColor = colors.length >= 2 ? colors[1] : colors[0];
            this.innerCheckedColor = colors.length >= 3 ? colors[2] : 0;
        }

    }

    public void setLabelCheckedText(CharSequence checkedText) {
        this.checkedText = checkedText;
    }

    /**
     * Sets the unchecked outline and text colour together and repaints at once for the current
     * state; null is ignored.
     */
    public void setLabelColor(Integer labelColor) {
        if (labelColor != null) {
            this.frameColor = labelColor;
            this.textColor = labelColor;
            this.strokePaint.setColor(this.isChecked() ? this.checkedFrameColor : this.frameColor);
            this.setTextColor(this.isChecked() ? this.checkedTextColor : this.textColor);
            this.postInvalidate();
        }

    }

    /**
     * Takes dp and converts before comparing, so repeated calls with the same dp value do nothing.
     */
    public void setLabelRadius(float radius) {
        float radiusPx = this.dpToPx(radius);
        if (this.radius != radiusPx) {
            this.applyRadius(radiusPx);
        }

    }

    /**
     * Shows this text right away whatever the state; updateChecked also falls back to labelText
     * when unchecked or when no checked text is set.
     */
    public void setLabelText(CharSequence labelText) {
        this.labelText = labelText;
        this.setText(labelText);
    }

    public void setOnCheckedListener(CheckedChangeListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    public void setOnLabelClickListener(View.OnClickListener listener) {
        this.labelClickListener = listener;
    }

    public void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    /**
     * Values outside 0..3 fall back to 3. Badge bounds are not recomputed here, only in onMeasure
     * or in the size and source setters.
     */
    public void setSymbolGravity(int symbolGravity) {
        if (symbolGravity > 3 || symbolGravity < 0) {
            symbolGravity = 3;
        }

        if (this.symbolGravity != symbolGravity) {
            this.symbolGravity = symbolGravity;
            this.postInvalidate();
        }

    }

    /**
     * 0 removes the badge. In both cases the remembered URL is cleared, so a later setSymbolUrl
     * with the previous URL loads it again.
     */
    public void setSymbolRes(int symbolRes) {
        if (symbolRes == 0) {
            this.symbol = null;
        } else {
            this.symbol = new BitmapDrawable(this.getResources(), BitmapFactory.decodeResource(this.getResources(), symbolRes));
            this.updateSymbolBounds(this.getMeasureFact());
        }

        this.symbolUrl = null;
    }

    public void setSymbolStateStayed(boolean symbolStateStayed) {
        this.symbolStateStayed = symbolStateStayed;
    }

    /**
     * Empty URLs and the URL already shown are ignored. The current badge is removed at once. When
     * Glide delivers the bitmap, it is installed, its URL recorded, the bounds recomputed and the
     * view redrawn. Because the URL is stored only on success, repeating it while a load is
     * pending starts another load.
     */
    public void setSymbolUrl(String symbolUrl) {
        if (!StringUtils.isEmpty(symbolUrl) && !symbolUrl.equals(this.symbolUrl)) {
            this.setSymbolRes(0);
            // Integer.MIN_VALUE for both sizes asks Glide for the bitmap at its original size;
            // symbolWidth and symbolHeight decide the drawn size.
            Glide.with(this.getContext()).load(symbolUrl).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation animation) {
                    CheckableLabel.assignSymbol(CheckableLabel.this, new BitmapDrawable(CheckableLabel.this.getResources(), bitmap));
                    CheckableLabel.assignSymbolUrl(CheckableLabel.this, symbolUrl);
                    CheckableLabel.updateSymbolBoundsOf(CheckableLabel.this, CheckableLabel.measureFactOf(CheckableLabel.this));
                    CheckableLabel.this.postInvalidate();
                }
            });
        }
    }

    public void setTextCheckedColor(int textCheckedColor) {
        this.checkedTextColor = textCheckedColor;
    }

    /**
     * Receives the label and its state after each setChecked call.
     */
    public interface CheckedChangeListener {
        void onCheckedChanged(CheckableLabel label, boolean checked);
    }
}
