/*
 * A single-line, centered text label that switches between a checked and an unchecked look,
 * drawing its own rounded fill, stroke and an optional corner symbol bitmap. Clicks reach the
 * private handler installed in init, which either forwards them to the label click listener or
 * changes the checked state. updateChecked swaps the paint colors, the text and the text color,
 * and setChecked then notifies the checked listener. onMeasure sizes the two rounded shapes and
 * places the symbol, and onDraw paints fill, then text, then stroke and symbol. The symbol comes
 * from a resource or is loaded from a URL through Glide.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import app.util.StringUtils;
import com.solterix.ypfree.R;

public class CvCheckableLabel extends AppCompatTextView {
    /**
     * Corner radii for the stroke and fill shapes: eight values, an x and a y for each corner, all
     * set to labelRadius by applyLabelRadius. The arrays are static, so every instance shares them
     * and the last radius applied is the one they hold.
     */
    private final static float[] outerRadii = new float[8];
    private final static float[] innerRadii = new float[8];
    private float labelRadius;
    private float strokeWidth;
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * Null until the first updateChecked, so that first call always applies colors and text even
     * when the requested state is false; isChecked reads null as false.
     */
    private Boolean checked = null;
    private int checkedTextColor; //选中的文字颜色
    private int uncheckedTextColor;
    private int checkedFillColor; //选中的填充颜色
    private int checkedStrokeColor; //选中的描边颜色
    private int uncheckedStrokeColor;
    private RoundRectShape strokeShape;
    private RoundRectShape fillShape;
    private CharSequence checkedText;
    private CharSequence labelText;
    private boolean radioMode;
    private BitmapDrawable symbolDrawable;
    private float symbolWidth;
    private float symbolHeight;

    // 0: top-left, 1: top-right, 2: bottom-left, 3: bottom-right
    private int symbolGravity;

    private float symbolPadding;

    public void setFrameCheckedColor(int checkedFrameColor) {
        this.checkedStrokeColor = checkedFrameColor;
    }

    public void setTextCheckedColor(int textCheckedColor) {
        this.checkedTextColor = textCheckedColor;
    }

    private OnCheckedListener checkedListener;
    /**
     * When set, handleClick passes clicks here and leaves the checked state untouched.
     */
    private OnClickListener labelClickListener;
    /**
     * When true the symbol is drawn in both states; when false it is drawn only while checked.
     */
    private boolean symbolStayed;
    /**
     * URL of the bitmap now used as the symbol. It is set only once Glide delivers that bitmap and
     * is cleared by setSymbolRes.
     */
    private String symbolUrl;

    public CvCheckableLabel(Context context) {
        this(context, false);
    }

    /**
     * Sets the defaults: an 11dp symbol in the bottom-right corner, a 2px stroke, a 2dp radius,
     * and #0387ff for both the checked stroke and the checked text. applyLabelRadius runs before
     * init, which builds the shapes from the radii arrays. Because checked is still null,
     * setChecked(false) paints the unchecked colors and text.
     */
    public CvCheckableLabel(Context context, boolean radioMode) {
        super(context);
        this.radioMode = radioMode;
        symbolWidth = dpToPx(11);
        checkedStrokeColor = Color.parseColor("#0387ff");
        uncheckedStrokeColor = getResources().getColor(R.color.c_gray);
        checkedTextColor = checkedStrokeColor;
        uncheckedTextColor = getResources().getColor(R.color.c_text_black);
        symbolGravity = 3;
        symbolHeight = dpToPx(11);
        strokeWidth = 2;
        symbolPadding = 4;
        symbolDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_right_blue_symbol));
        applyLabelRadius(dpToPx(2));
        setChecked(false);
        init();
    }

    private void init() {
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        fillPaint.setAntiAlias(true);

        strokeShape = new RoundRectShape(outerRadii, null, null);
        fillShape = new RoundRectShape(innerRadii, null, null);
        setBackgroundColor(Color.TRANSPARENT);
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // Registers on super because this class's own setOnClickListener override ignores its
        // argument.
        super.setOnClickListener(view -> handleClick(view));

        // Each side gets at least 5dp of padding, and the stroke width is added on the left and
        // top to make room for the shapes, which onDraw shifts by strokeWidth.
        int expand = (int) dpToPx(5);
        setPadding(Math.round(Math.max(expand, getPaddingLeft()) + strokeWidth),
                Math.round(Math.max(expand, getPaddingTop()) + strokeWidth),
                Math.max(expand, getPaddingRight()),
                Math.max(expand, getPaddingLeft()));
    }

    /**
     * A label click listener takes over the click completely. Without one, a click in radio mode
     * can only check the label, never uncheck it, while outside radio mode each click toggles the
     * state.
     */
    private void handleClick(View v) {
        if (labelClickListener != null) {
            labelClickListener.onClick(v);
        } else if (!radioMode || !isChecked()) {
            setChecked(!isChecked());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // lines is twice the stroke width, and the shapes are shrunk by it so the stroke stays
        // inside the view once it is translated by strokeWidth. For example, a 100x40 view with
        // strokeWidth 2 gets 96x36 shapes drawn from (2,2) to (98,38).
        float lines = getMeasureFact();
        layoutSymbol(lines);
        strokeShape.resize(getMeasuredWidth() - lines, getMeasuredHeight() - lines);
        fillShape.resize(getMeasuredWidth() - lines, getMeasuredHeight() - lines);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill is drawn before super.onDraw so the text sits on top of it; the stroke and
        // symbol come after the text, in the same translated coordinates.
        canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        fillShape.draw(canvas, fillPaint);
        canvas.restore();

        super.onDraw(canvas);

        canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        strokeShape.draw(canvas, strokePaint);

        if (symbolDrawable != null && (symbolStayed || isChecked())) {
            symbolDrawable.draw(canvas);
        }
        canvas.restore();
    }

    private void layoutSymbol(float lines) {
        if (symbolDrawable != null) {
            float symbolLeft, symbolTop;
            switch (symbolGravity) {
                case 1:
                    symbolLeft = getMeasuredWidth() - symbolWidth - lines;
                    symbolTop = 0;
                    break;
                case 2:
                    symbolLeft = 0;
                    symbolTop = getMeasuredHeight() - symbolHeight - lines;
                    break;
                case 3:
                    symbolLeft = getMeasuredWidth() - symbolWidth - lines;
                    symbolTop = getMeasuredHeight() - symbolHeight - lines;
                    break;
                default:
                    symbolLeft = 0;
                    symbolTop = 0;
                    break;
            }
            symbolDrawable.setBounds((int) symbolLeft, (int) symbolTop,
                    (int) (symbolLeft + symbolWidth), (int) (symbolTop + symbolHeight));
        }
    }

    private float getMeasureFact() {
        return strokeWidth * 2;
    }

    public boolean isChecked() {
        // Null, before any state is applied, reads as unchecked.
        return checked == null ? false : checked;
    }

    public void setChecked(boolean checked) {
        updateChecked(checked);
        notifyChecked();
    }

    /**
     * The listener is detached during the callback, so a setChecked call made inside onChecked
     * does not call it again. It is restored afterwards. It fires on every setChecked, even when
     * the state did not change.
     */
    private void notifyChecked() {
        if (checkedListener != null) {
            OnCheckedListener listener = checkedListener;
            this.checkedListener = null;
            listener.onChecked(this, isChecked());
            this.checkedListener = listener;
        }
    }

    void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    /**
     * Acts only on a real change or on the first call. While checked, a non-null checkedText is
     * shown in place of labelText.
     */
    void updateChecked(boolean checked) {
        if (this.checked == null || this.checked != checked) {
            this.checked = checked;
            strokePaint.setColor(checked ? checkedStrokeColor : uncheckedStrokeColor);
            fillPaint.setColor(checked ? checkedFillColor : Color.TRANSPARENT);
            setText(checked && checkedText != null ? checkedText : labelText);
            setTextColor(checked ? checkedTextColor : uncheckedTextColor);
            postInvalidate();
        }
    }

    /**
     * radius is in dp. It is converted to pixels before being compared with the stored pixel
     * radius.
     */
    void setLabelRadius(float radius) {
        float r = dpToPx(radius);
        if (labelRadius != r) {
            applyLabelRadius(r);
        }
    }

    public void setLabelCheckedText(CharSequence checkedText) {
        this.checkedText = checkedText;
    }

    public void setLabelText(CharSequence text) {
        labelText = text;
        setText(text);
    }

    public String getLabText() {
        return labelText.toString();
    }

    /**
     * Colors come in the order stroke, text, fill. One color serves both stroke and text with a
     * transparent fill, two set stroke and text with a transparent fill, and three set all. The
     * paints are not touched here, so the colors appear through updateChecked at the next state
     * change.
     */
    void setLabelCheckedColor(Integer... colors) {
        if (colors == null || colors.length < 1) {
            return;
        }
        checkedStrokeColor = colors[0];
        checkedTextColor = colors.length >= 2 ? colors[1] : colors[0];
        checkedFillColor = colors.length >= 3 ? colors[2] : Color.TRANSPARENT;
    }

    /**
     * One color is used for both the unchecked stroke and the unchecked text. The stroke paint is
     * then re-picked for the current state.
     */
    void setLabelColor(Integer uncheckedStrokeColor) {
        if (uncheckedStrokeColor == null) {
            return;
        }
        uncheckedTextColor = this.uncheckedStrokeColor = uncheckedStrokeColor;
        strokePaint.setColor(isChecked() ? checkedStrokeColor : this.uncheckedStrokeColor);
        setTextColor(uncheckedTextColor);
        postInvalidate();
    }

    /**
     * resId 0 removes the symbol. In both cases the URL is cleared, so a later setSymbolUrl with
     * the previous URL loads again.
     */
    void setSymbolRes(int resId) {
        if (resId == 0) {
            symbolDrawable = null;
        } else {
            symbolDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), resId));
            layoutSymbol(getMeasureFact());
        }
        symbolUrl = null;
    }

    /**
     * Sizes are in dp, and the bounds are recomputed only when the size in pixels changes.
     */
    void setSymbolSize(float width, float height) {
        float w = dpToPx(width);
        float h = dpToPx(height);
        boolean reLayout = w != symbolWidth || h != symbolHeight;
        if (reLayout) {
            symbolWidth = w;
            symbolHeight = h;
            layoutSymbol(getMeasureFact());
        }
    }

    void setSymbolGravity(int symbolGravity) {
        // Values outside 0..3 fall back to 3, the bottom-right corner.
        if (symbolGravity > 3 || symbolGravity < 0) {
            symbolGravity = 3;
        }
        if (this.symbolGravity != symbolGravity) {
            this.symbolGravity = symbolGravity;
            postInvalidate();
        }
    }

    void setSymbolStateStayed(boolean symbolStayed) {
        this.symbolStayed = symbolStayed;
    }

    void setSymbolUrl(String symbolUrl) {
        // Empty URLs and the URL already shown are ignored. Otherwise the current symbol is
        // removed at once, before the new bitmap arrives.
        if (StringUtils.isEmpty(symbolUrl) || symbolUrl.equals(this.symbolUrl)) {
            return;
        }
        setSymbolRes(0);
        // Captured so the callback records the URL that was requested.
        String url = symbolUrl;
        Glide.with(getContext())
                .load(symbolUrl)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                        symbolDrawable = new BitmapDrawable(getResources(), resource);
                        // The URL is recorded only when a bitmap arrives, so a load that never
                        // delivers one leaves the same URL free to be requested again.
                        CvCheckableLabel.this.symbolUrl = url;
                        layoutSymbol(getMeasureFact());
                        postInvalidate();
                    }
                });
    }

    /**
     * Writes the same pixel radius into all eight entries of both shared arrays; an unchanged
     * radius returns early.
     */
    private void applyLabelRadius(float radius) {
        if (labelRadius == radius) {
            return;
        }
        labelRadius = radius;
        for (int i = 0; i < outerRadii.length; i++) {
            //左上，右上，右下，左下
            outerRadii[i] = labelRadius;
            innerRadii[i] = labelRadius;
        }
    }

    /**
     * Converts with the screen density; at density 2, 11dp gives 22px.
     */
    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    void setOnLabelClickListener(OnClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    public void setOnCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    // Click handling goes through setOnLabelClickListener instead
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * Called by notifyChecked after each setChecked, with the resulting state.
     */
    public interface OnCheckedListener {
        void onChecked(CvCheckableLabel label, boolean checked);
    }

}
